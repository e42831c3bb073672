/*
 * Input stream wrapper whose skip keeps going until the requested count is reached, reading single
 * bytes whenever the underlying skip returns 0.
 */
package com.melmenia.cqym.downloader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class SkipReliableInputStream extends FilterInputStream {

	public SkipReliableInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long byteCount) throws IOException {
		long toSkip = byteCount;
		while (toSkip > 0) {
			long skipped = in.skip(toSkip);
			if (skipped == 0) {
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			toSkip -= skipped;
		}
		// The result falls short of byteCount only when the stream ended.
		return byteCount - toSkip;
	}

}
