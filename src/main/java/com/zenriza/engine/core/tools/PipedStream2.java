/*
 * Mirror of PipedStream: the caller writes into getOutputStream while a background thread named
 * PipedStream2 consumes the bytes through readInputStream. close waits for that thread and
 * rethrows anything it threw.
 */
package com.zenriza.engine.core.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public abstract  class PipedStream2 implements Runnable
{
    
    
    Thread th;
    PipedInputStream in;
    PipedOutputStream out;
    Throwable exception;
    public abstract void readInputStream(InputStream in) throws Exception;
    
    public void start() throws IOException {
        in=new PipedInputStream();
        out=new PipedOutputStream(in);
        th=new Thread(this);
        th.setName("PipedStream2"); //$NON-NLS-1$
        th.start();
    }
    
    public OutputStream getOutputStream(){
        return out;
    }
    /**
     * readInputStream sees end of stream only after the output stream is closed, so the caller
     * closes it before calling this, or the join waits on a reader that never finishes.
     */
    public void close() throws Throwable {
        th.join();
        if(exception!=null){
            throw exception;
        }
    }

    @Override
    public void run()
    {
        try{
            readInputStream(in);
        }catch(Throwable e){
            this.exception=e;
        }finally{
            // Once the reader closes its end, further writes to the output stream throw
            // IOException.
            try{
                in.close();
            }catch(IOException e){
                //do nothing
            }
        }
    }
}
