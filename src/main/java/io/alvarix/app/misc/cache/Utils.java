/*
 * Copies everything from the input stream to the output stream in 1024-byte chunks until read
 * returns -1; any exception ends the copy silently, and neither stream is closed.
 */
package io.alvarix.app.misc.cache;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                //Read bytes from input stream

                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;

                //Write bytes to output stream
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
}
