// Stand-in for Forge's LanguageProvider (not the real one): only what this mod calls.
package net.minecraftforge.common.data;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.GsonBuilder;

import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/** Collects translations and writes assets/<modid>/lang/<locale>.json, keys sorted. */
public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new TreeMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    protected LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    /**
     * Here run takes no arguments, clears earlier entries, and writes the file itself with Files,
     * while Forge's run takes a CachedOutput and returns a future.
     */
    @Override
    public void run() throws IOException {
        data.clear();
        addTranslations();
        if (data.isEmpty()) {
            return;
        }
        Path file = output.getOutputFolder().resolve("assets").resolve(modid).resolve("lang").resolve(locale + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(data) + "\n",
                StandardCharsets.UTF_8);
    }

    public void add(String key, String value) {
        if (data.put(key, value) != null) {
            throw new IllegalStateException("Duplicate translation key " + key);
        }
    }
}
