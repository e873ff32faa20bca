// Stand-in for Minecraft 1.21.1's ChunkTickScheduler (class_6755): only the members this mod calls.
// Ticks loaded from NBT wait as delays until disable(time) fixes them to game times; the stand-in
// world keeps scheduled ticks but does not run them.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_6755<T> implements class_6763<T> {
    private final Queue<class_6760<T>> tickQueue = new PriorityQueue<>(
            Comparator.<class_6760<T>>comparingLong(class_6760::comp_254)
                    .thenComparing(class_6760::comp_255).thenComparingLong(class_6760::comp_256));
    private List<Pending<T>> ticks;
    private long subTickOrder;

    private record Pending<T>(T type, class_2338 pos, int delay, class_1953 priority) {
    }

    public class_6755() {
    }

    private class_6755(List<Pending<T>> ticks) {
        this.ticks = ticks;
    }

    // Entries as the game saves them: i (the id), x, y, z (absolute), t (delay), p (priority);
    // entries outside the chunk or of unknown type are dropped.
    public static <T> class_6755<T> method_39368(class_2499 tickList, Function<String, Optional<T>> idToType,
            class_1923 pos) {
        List<Pending<T>> pending = new ArrayList<>();
        for (class_2520 raw : tickList) {
            if (!(raw instanceof class_2487 tag)) continue;
            Optional<T> type = idToType.apply(tag.method_10558("i"));
            class_2338 tickPos = new class_2338(tag.method_10550("x"), tag.method_10550("y"), tag.method_10550("z"));
            if (type.isPresent() && (tickPos.method_10263() >> 4) == pos.field_9181 && (tickPos.method_10260() >> 4) == pos.field_9180) {
                pending.add(new Pending<>(type.get(), tickPos, tag.method_10550("t"), class_1953.method_8680(tag.method_10550("p"))));
            }
        }
        return new class_6755<>(pending);
    }

    // The scheduled ticks as the game saves them, with delays counted from the given time.
    public class_2499 method_39365(long time, Function<T, String> typeToId) {
        class_2499 list = new class_2499();
        if (ticks != null) {
            for (Pending<T> tick : ticks) {
                list.add(tickNbt(typeToId.apply(tick.type()), tick.pos(), tick.delay(), tick.priority()));
            }
        }
        for (class_6760<T> tick : tickQueue) {
            list.add(tickNbt(typeToId.apply(tick.comp_252()), tick.comp_253(), (int) (tick.comp_254() - time), tick.comp_255()));
        }
        return list;
    }

    private static class_2487 tickNbt(String id, class_2338 pos, int delay, class_1953 priority) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("i", id);
        nbt.method_10569("x", pos.method_10263());
        nbt.method_10569("y", pos.method_10264());
        nbt.method_10569("z", pos.method_10260());
        nbt.method_10569("t", delay);
        nbt.method_10569("p", priority.method_8681());
        return nbt;
    }

    public void method_39364(long time) {
        if (ticks != null) {
            for (Pending<T> tick : ticks) {
                method_39363(new class_6760<>(tick.type(), tick.pos(), time + tick.delay(), tick.priority(), subTickOrder++));
            }
            ticks = null;
        }
    }

    public void method_39367(Predicate<class_6760<T>> predicate) {
        tickQueue.removeIf(predicate);
    }

    public Stream<class_6760<T>> method_39372() {
        return tickQueue.stream();
    }

    @Override
    public void method_39363(class_6760<T> orderedTick) {
        // This stub queues every tick, repeats included; the game's scheduler skips a tick whose
        // type and position are already queued.
        tickQueue.add(orderedTick);
    }
}
