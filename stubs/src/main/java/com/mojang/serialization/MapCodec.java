// Stand-in for DataFixerUpper's MapCodec (part of the host, not served by any reachable registry):
// reads its value from, and writes it into, the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject map);

    public abstract void encode(A value, JsonObject map);

    public static <A> MapCodec<A> of(final Function<JsonObject, A> decoder, final BiConsumer<A, JsonObject> encoder) {
        return new MapCodec<>() {
            @Override
            public A decode(final JsonObject map) {
                return decoder.apply(map);
            }

            @Override
            public void encode(final A value, final JsonObject map) {
                encoder.accept(value, map);
            }
        };
    }

    /** This field of a record, read from the record by the getter when encoding. */
    public <O> RecordCodecBuilder<O, A> forGetter(final Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
