/*
 * Gson TypeToken subclass whose getType() yields ChatMessageData, so JpushReceiver can deserialize
 * chat payloads into that class.
 */
package com.zalremex.chejia.receiver;

import com.zalremex.socket.model.ChatMessageData;
import com.google.gson.reflect.TypeToken;

class ChatMessageTypeToken extends TypeToken<ChatMessageData>{

    final JpushReceiver receiver;

    ChatMessageTypeToken(JpushReceiver receiver) {
        this.receiver = receiver;
    }
}
