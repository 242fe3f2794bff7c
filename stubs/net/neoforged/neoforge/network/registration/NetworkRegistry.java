// Stand-in for NeoForge's NetworkRegistry: the registered payloads per direction, and their delivery: encode with the
// registered codec, decode, hand to the handler on the other side's game thread (client and server share one
// process here).
package net.neoforged.neoforge.network.registration;


import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NetworkRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkRegistry.class);

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new ConcurrentHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new ConcurrentHashMap<>();

    record Registration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler,
            String version) {}

    private NetworkRegistry() {}

    static void register(boolean toClient, Registration<?> registration) {
        Map<CustomPacketPayload.Type<?>, Registration<?>> map = toClient ? TO_CLIENT : TO_SERVER;
        if (map.putIfAbsent(registration.type(), registration) != null) {
            throw new IllegalStateException("Payload " + registration.type() + " registered twice (version "
                    + registration.version() + ")");
        }
    }

    /**
     * Encodes the payload with its registered codec, decodes it again and hands the copy to the
     * registered handler of the receiving side, with receiver as the context's player.
     * Throws if the payload type is not registered for that direction.
     */
    public static void deliver(boolean toClient, CustomPacketPayload payload, Player receiver) {
        handle(toClient, lookup(toClient, payload), payload, receiver);
    }

    /** Encodes only (for a receiver this process does not play); still fails on an unregistered type. */
    public static void encodeOnly(boolean toClient, CustomPacketPayload payload) {
        roundTrip(lookup(toClient, payload), payload);
    }

    private static Registration<?> lookup(boolean toClient, CustomPacketPayload payload) {
        Registration<?> registration = (toClient ? TO_CLIENT : TO_SERVER).get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type() + " is not registered to be sent "
                    + (toClient ? "to the client" : "to the server"));
        }
        return registration;
    }

    /** The copy arrives later, on the receiving side's game thread, as packets do. */
    private static <T extends CustomPacketPayload> void handle(boolean toClient, Registration<T> registration,
                                                               CustomPacketPayload payload, Player receiver) {
        T copy = roundTrip(registration, payload);
        Runnable arrival = () -> registration.handler().handle(copy, new Context(receiver));
        if (toClient) Minecraft.getInstance().tell(arrival);
        else receiver.getServer().execute(arrival);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(Registration<T> registration, CustomPacketPayload payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration.codec().encode(buf, (T) payload);
        T copy = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type() + " left " + buf.readableBytes()
                    + " bytes unread after decoding");
        }
        return copy;
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to process a synchronized task of a payload", e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
