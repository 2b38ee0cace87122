/*
 * Enumerates the states of an order, with ids 1 to 12 and a string name for each. It converts
 * between the enum and those ids through getById and the nested JsonSerde. SignalRConnection's
 * pending-orders handler keys off two of them: ACCEPTED appends an order and IN_ROUTE replaces it
 * in place. Any other status removes a tracked order.
 */
package com.solvivio.common.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;

public enum OrderStatusId implements Serializable {
    /**
     * Ids start at 1, so id 0 has no constant and maps to null.
     */
    REQUESTED(1, "STATUS_ORDER_REQUESTED"), 
    ACCEPTED(2, "STATUS_ORDER_ACCEPTED"), 
    IN_ROUTE(3, "STATUS_ORDER_INROUTE"), 
    DELIVERED(4, "STATUS_ORDER_DELIVERED"), 
    CANCELED_BY_PATIENT(5, "STATUS_ORDER_CANCELED_BY_PATIENT"), 
    REMOVED(6, "STATUS_ORDER_REMOVED"), 
    TIMEOUT(7, "STATUS_ORDER_TIMEOUT"), 
    CANCELED_BY_DRIVER(8, "STATUS_ORDER_CANCELED_BY_DRIVER"), 
    DECLINED(9, "STATUS_ORDER_DECLINED"), 
    NO_RESPONSE(10, "STATUS_ORDER_NO_RESPONSE"),
    REROUTE(11, "STATUS_ORDER_REROUTE"), 
    REROUTE_TIMEOUT(12, "STATUS_ORDER_REROUTE_TIMEOUT");

    private int id;
    private String name;

    private OrderStatusId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Linear scan of the twelve constants; e.g. 9 returns DECLINED and 13 returns null.
     */
    public static final OrderStatusId getById(int id) {
        for (OrderStatusId c : OrderStatusId.values()) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * Status fields in JSON are plain ints. 3 deserializes to IN_ROUTE and an unlisted number to
     * null without an error. Serialization writes the id, not the name.
     */
    public static class JsonSerde implements JsonDeserializer<OrderStatusId>, JsonSerializer<OrderStatusId> {

        @Override
        public OrderStatusId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json.isJsonNull() ? null : OrderStatusId.getById(json.getAsInt());
        }

        @Override
        public JsonElement serialize(OrderStatusId src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.id);
        }
    }
}
