/*
 * Runs a subclass's writer on a background thread and exposes the written bytes as an InputStream;
 * close waits for the writer and rethrows what it threw.
 */
package com.zenriza.engine.core.tools;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public abstract  class PipedStream
{
    
    Thread th;
    Exception exception;
    private PipedInputStream in;
    public abstract void putDataOnOutputStream(OutputStream out) throws Exception;
    
    public void start() throws Exception {
        // getInputStream returns null until start has run.
        in=new PipedInputStream();
        final PipedOutputStream out=new PipedOutputStream(in);
        th=new Thread(()-> {
                try{
                    putDataOnOutputStream(out);
                }catch(Exception e){
                    // Stored for close; join makes this write visible to the calling thread.
                    exception=e;
                }
            });
        th.start();
    }
    
    /**
     * Must be read while the writer runs, since the writer blocks whenever the pipe buffer is
     * full.
     */
    public InputStream getInputStream(){
        return in;
    }
    public void close() throws Exception {
        // Waits for the writer before reporting its failure; calling close before start throws
        // NullPointerException.
        th.join();
        if(exception!=null){
            throw exception;
        }
    }
}
