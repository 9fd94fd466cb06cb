/*
 * Callbacks for sending text, picking an emoji entry, or picking a function by index.
 */
package com.project.mmhretail.chat.common.view.chat;

public interface OnOperationListener {

    void send(String content);

    void selectedFace(EmojiManager.Entry content);

    void selectedFuncation(int index);
}
