// Stand-in for Forge's SimpleChannel (not the real one): only what this mod calls.
package net.minecraftforge.network;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Messages by class and id. Sending encodes the message to bytes; the receiving side decodes them
 * and runs the handler: the server at the start of its next tick, with the sending player; a
 * client when it next takes its connection's pending packets. Each player's connection also keeps
 * a decoded copy of what it was sent.
 */
public class SimpleChannel {
    private record Registration<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                                   Function<FriendlyByteBuf, M> decoder, BiConsumer<M, CustomPayloadEvent.Context> consumer) {
    }

    /** What a client takes from its connection: the channel and the bytes. */
    public record Payload(SimpleChannel channel, byte[] data) {
        public void handleOnClient() {
            channel.receive(data, new CustomPayloadEvent.Context(null, true));
        }
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Registration<?>> byId = new HashMap<>();

    SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public Set<Class<?>> registeredMessages() {
        return byClass.keySet();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byId.containsKey(id) || channel.byClass.containsKey(type)) {
                throw new IllegalStateException("Message " + type.getName() + " or id " + id + " registered twice");
            }
            Registration<M> registration = new Registration<>(type, id, direction, encoder, decoder, consumer);
            channel.byClass.put(type, registration);
            channel.byId.put(id, registration);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message, NetworkDirection expected) {
        Registration<M> registration = (Registration<M>) byClass.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        if (registration.direction() != expected) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " may not be sent " + expected);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeVarInt(registration.id());
        registration.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    private Object decode(byte[] data) {
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        Registration<?> registration = byId.get(buf.readVarInt());
        return registration.decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(byte[] data, CustomPayloadEvent.Context context) {
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        Registration<M> registration = (Registration<M>) byId.get(buf.readVarInt());
        M message = registration.decoder().apply(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + registration.type().getSimpleName());
        }
        registration.consumer().accept(message, context);
    }

    public void send(Object message, PacketDistributor.PacketTarget target) {
        if (target.players() == null) {
            byte[] data = encode(message, NetworkDirection.PLAY_TO_SERVER);
            ServerPlayer sender = Minecraft.getInstance().getServerPlayer();
            sender.getServer().execute(() -> receive(data, new CustomPayloadEvent.Context(sender, false)));
            return;
        }
        byte[] data = encode(message, NetworkDirection.PLAY_TO_CLIENT);
        for (ServerPlayer player : target.players()) {
            player.connection.deliver(decode(data), new Payload(this, data));
        }
    }
}
