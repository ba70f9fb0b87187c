// Stand-in for DataFixerUpper's Codec (part of the host, not served by any reachable registry):
// decodes and encodes Gson JSON; a value that cannot be decoded throws IllegalArgumentException.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(json -> {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Not a number: " + json);
        }
        return json.getAsInt();
    }, JsonPrimitive::new);

    Codec<String> STRING = of(json -> {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("Not a string: " + json);
        }
        return json.getAsString();
    }, JsonPrimitive::new);

    A decode(JsonElement json);

    JsonElement encode(A value);

    static <A> Codec<A> of(final Function<JsonElement, A> decoder, final Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A decode(final JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public JsonElement encode(final A value) {
                return encoder.apply(value);
            }
        };
    }

    /** A required field: decoding a map without it is an error that names it. */
    default MapCodec<A> fieldOf(final String name) {
        return MapCodec.of(map -> {
            if (!map.has(name)) {
                throw new IllegalArgumentException("No key " + name + " in " + map);
            }
            return decode(map.get(name));
        }, (value, map) -> map.add(name, encode(value)));
    }

    /** An optional field: a map without it decodes to the default. */
    default MapCodec<A> optionalFieldOf(final String name, final A defaultValue) {
        return MapCodec.of(map -> map.has(name) ? decode(map.get(name)) : defaultValue,
            (value, map) -> map.add(name, encode(value)));
    }
}
