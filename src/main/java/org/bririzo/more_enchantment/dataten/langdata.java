/*
 * Supplies the data generator with Simplified Chinese (zh_cn) text for the more_enchantment
 * namespace: one enchantment name and two creative tab labels.
 */
package org.bririzo.more_enchantment.dataten;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.LanguageProvider;

public class langdata extends LanguageProvider {


    public langdata(PackOutput output) {
        super(output, "more_enchantment", "zh_cn");
    }

    @Override
    protected void addTranslations() {
        add("enchantment.more_enchantment.only_the_result","唯有结果");
        add("itemGroup.more_enchantment_tab", "更多附魔");
        add("itemGroup.material", "Material");
    }
}
