// Stand-in for DataFixerUpper's RecordCodecBuilder (part of the host, not served by any reachable
// registry): a record codec built from a group of field codecs and the record's constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(final MapCodec<F> field, final Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(final Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private F decode(final JsonObject map) {
        return field.decode(map);
    }

    private void encode(final O record, final JsonObject map) {
        field.encode(getter.apply(record), map);
    }

    public static final class Instance<O> {
        /**
         * This stub has only a five-field group. DataFixerUpper's Instance offers group overloads
         * for one to sixteen fields.
         */
        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(
            final RecordCodecBuilder<O, F1> f1, final RecordCodecBuilder<O, F2> f2, final RecordCodecBuilder<O, F3> f3,
            final RecordCodecBuilder<O, F4> f4, final RecordCodecBuilder<O, F5> f5
        ) {
            return new P5<>(f1, f2, f3, f4, f5);
        }
    }

    public interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    public static final class P5<O, F1, F2, F3, F4, F5> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;

        P5(final RecordCodecBuilder<O, F1> f1, final RecordCodecBuilder<O, F2> f2, final RecordCodecBuilder<O, F3> f3,
           final RecordCodecBuilder<O, F4> f4, final RecordCodecBuilder<O, F5> f5) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
        }

        /** Decoding reads every field and hands them to the constructor; encoding writes each through its getter. */
        public MapCodec<O> apply(final Instance<O> instance, final Function5<F1, F2, F3, F4, F5, O> constructor) {
            // The instance argument is ignored here and the fields are combined directly. In
            // DataFixerUpper, P5.apply combines the fields through that applicative instance.
            return MapCodec.of(
                map -> constructor.apply(f1.decode(map), f2.decode(map), f3.decode(map), f4.decode(map), f5.decode(map)),
                (record, map) -> {
                    f1.encode(record, map);
                    f2.encode(record, map);
                    f3.encode(record, map);
                    f4.encode(record, map);
                    f5.encode(record, map);
                });
        }
    }
}
