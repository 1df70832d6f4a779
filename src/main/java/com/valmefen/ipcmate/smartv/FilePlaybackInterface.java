/*
 * FilePlayer calls this on its own playback thread, always with nChannel 0, so implementations
 * must move any view work to the main thread themselves.
 */
package com.valmefen.ipcmate.smartv;

/**
 * What FilePlayer reports while it plays a file. nType 1: nValues is the file's length in whole
 * seconds. nType 2: one frame, data its RGBA pixels of width by height, nValues its position in
 * seconds. nType 3: the end of the file.
 */
public interface FilePlaybackInterface
{
	void FilePlaybackCallback(int nChannel, byte[] data, int width, int height, int nType, int nValues);
}
