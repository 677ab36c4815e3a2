/*
 * Static helpers for delivery repository plugins: one renders a collection of DeliveryInfo as a
 * multi-line log string, the other copies an input stream into a file.
 */
package com.zenriza.engine.core.repository;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

public class DeliveryRepositoryPluginUtils
{
    /**
     * Private so the class is used only through its static methods.
     */
    private DeliveryRepositoryPluginUtils()
    {
    };

    static public final String deliveriesToString(Collection<IDeliveryRepositoryPlugin.DeliveryInfo> deliveries)
    {
        // Two deliveries give "size=2" followed by two lines, each a tab plus
        // DeliveryInfo.toString; a null collection throws NullPointerException.
        StringBuilder str = new StringBuilder("size=").append(deliveries.size()); //$NON-NLS-1$
        for (IDeliveryRepositoryPlugin.DeliveryInfo delivery : deliveries)
        {
            str.append("\n\t").append(delivery); //$NON-NLS-1$
        }
        return str.toString();
    }

    static public final void writeDelivery(File file, InputStream inputStream) throws Exception
    {
        // Closing this wrapper at the end also closes the caller's stream.
        try (BufferedInputStream is = new BufferedInputStream(inputStream))
        {
            // Creates the file or truncates an existing one.
            try (OutputStream os = new FileOutputStream(file))
            {
                try (BufferedOutputStream bos = new BufferedOutputStream(os))
                {
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = inputStream.read(buffer)) > 0)
                    {
                        bos.write(buffer, 0, len);
                    }
                    os.flush();
                    bos.flush();
                }
            }
        }
    }

}
