package com.bumptech.glide.r;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Pooled stream wrapper that stores IOExceptions thrown by {@link #read()},
 * {@link #read(byte[])}, {@link #read(byte[], int, int)} and {@link #skip(long)}
 * instead of throwing them.
 */
public class d_2 extends InputStream {
  private static final Queue<d_2> g = com.bumptech.glide.util.Util.createQueue(0);
  private InputStream e;
  private IOException f;

  /**
   * Reuses a pooled instance when one is free, else creates one. The pool g is shared by all
   * threads, so every access to it holds its lock.
   */
  public static d_2 d(final InputStream other) {
    d_2 result;
    synchronized (g) {
      result = g.poll();
    }
    if (result == null) {
      result = new d_2();
    }
    result.e(other);
    return result;
  }

  d_2() {
  }

  @Override
  public int available() throws IOException {
    return e.available();
  }

  public IOException b() {
    return f;
  }

  @Override
  public void close() throws IOException {
    e.close();
  }

  void e(InputStream other) {
    this.e = other;
  }

  @Override
  public void mark(int readLimit) {
    e.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return e.markSupported();
  }

  /**
   * Failures are not thrown: the exception is kept for b() and -1 is returned, so end of stream
   * and an error look alike until b() is checked.
   */
  @Override
  public int read(byte[] buffer) {
    int result;
    try {
      result = e.read(buffer);
    } catch (IOException exception) {
      f = exception;
      result = -1;
    }
    return result;
  }

  /**
   * Clears the stream and any stored error before pooling, but does not close the wrapped stream.
   */
  public void release() {
    f = null;
    e = null;
    synchronized (g) {
      g.offer(this);
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    e.reset();
  }

  @Override
  public long skip(long byteCount) {
    long result;
    try {
      result = e.skip(byteCount);
    } catch (IOException exception) {
      // A failed skip reports 0 bytes skipped.
      f = exception;
      result = 0;
    }
    return result;
  }

  @Override
  public int read(byte[] bytes, int offset, int length) {
    int result;
    try {
      result = e.read(bytes, offset, length);
    } catch (IOException exception) {
      f = exception;
      result = -1;
    }
    return result;
  }

  @Override
  public int read() {
    int result;
    try {
      result = e.read();
    } catch (IOException exception) {
      f = exception;
      result = -1;
    }
    return result;
  }
}
