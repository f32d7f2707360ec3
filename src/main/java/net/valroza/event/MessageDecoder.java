/*
 * Declares a decoder that yields a list of messages from a byte buffer, and a reset.
 */
package net.valroza.event;

import java.nio.ByteBuffer;
import java.util.List;

public interface MessageDecoder<T> {

    List<T> decode(ByteBuffer byteBuffer, int len);

    void reset();
}
