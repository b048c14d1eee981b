// Stand-in for Minecraft (plain host stand-in): vertex buffers; there is no renderer, so nothing is buffered.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void endBatch() {}
    }
}
