/*
 * Supplies a default toJson for every subclass by passing the whole object through JsonUtils.
 */
package com.zenrolix;

import org.json.JSONObject;

public abstract class AbstractJsonModel implements EventSocket.JsonSerializable {

    @Override
    public JSONObject toJson() {
        return JsonUtils.toJsonObject(this);
    }

}
