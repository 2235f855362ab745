// Stand-in for Umeng Push's UMessage (com.umeng.message, not served): a push message and its custom fields.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
