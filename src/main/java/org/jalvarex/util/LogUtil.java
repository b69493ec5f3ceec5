package org.jalvarex.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Appends timestamped lines to one text file per day in the app folder on external storage.
 */
public class LogUtil {

    /**
     * Returns true when the line was written or logging is off. Returns false when storage is not
     * mounted or writing throws.
     */
    public static boolean writeLog(String message, Storage storage) {

        // Disabled logging counts as success, so callers get true with nothing written.
        if (!storage.isEnableLoging()) {
            return true;
        }

        try {

            System.out.println("creating log..");

            // get today's date
            Date todayDate = new Date();

            // Format date
            SimpleDateFormat dateFormatter = new SimpleDateFormat( "yyyy-MMM-dd" );

            // The MMM part is a month abbreviation in the default locale, so file names follow the
            // device language. readLog must build names with the same pattern.
            String currentDateString = dateFormatter.format( todayDate );

            // Store log into this File.
            File file;

            String currentLogFileName = currentDateString + ".txt";

            boolean sdCardWriteable = false;

            // check if external storage is mounted
            String state = Environment.getExternalStorageState();

            if( state.equals ( Environment.MEDIA_MOUNTED ) ) {
                sdCardWriteable = true;
            }

            if( sdCardWriteable ) {
                // create folder if it is not present.
                File folder = new File( Environment.getExternalStorageDirectory() + File.separator + storage.getAppFolderName() );
                // The result of mkdirs is not checked. If the folder is absent, createNewFile
                // throws and the method returns false.
                folder.mkdirs();
                file = new File( Environment.getExternalStorageDirectory() + File.separator + storage.getAppFolderName() + File.separator +currentLogFileName );

                
                System.out.println ( "File location: " + Environment.getExternalStorageDirectory() + File.separator + storage.getAppFolderName() + File.separator + currentLogFileName );

                if( !file.exists() ) {  //create the file on first use
                    file.createNewFile();
                }

            } else { //sdcard is not mounted, nothing is written

                return false;
            }

            // FileWriter in append mode adds to the day's file instead of overwriting earlier
            // entries.
            PrintWriter out = new PrintWriter( new BufferedWriter( new FileWriter( file, true ) ) );

            // write into file
            out.println( new SimpleDateFormat( "HH:mm:ss").format( todayDate ) + " - " + message );

            //close stream
            out.flush();
            out.close();

            return true;

        } catch ( Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception.
        return false;
    }

    /**
     * used to read logs file
     * @param logDate - log date
     * @param storage - storage holding the app folder name
     * @return Inputstream of log file
     */
    public InputStream readLog( final Date logDate, final Storage storage) {

        // Opens the log for the given day, or today when logDate is null. Returns null if storage
        // is unmounted, the file is absent or opening throws. The caller must close the stream.
        FileInputStream fileInputStream = null;

        try {

            Calendar logCal = Calendar.getInstance();

            logCal.setTime( ( logDate == null ) ? new Date() : logDate );

            // Format date
            SimpleDateFormat dateFormatter = new SimpleDateFormat( "yyyy-MMM-dd" );

            // get related log name
            String currentDateString = dateFormatter.format( logCal.getTime() );

            File file;

            String currentLogFileName = currentDateString + ".txt";

            // check if external storage is mounted
            String state = Environment.getExternalStorageState();

            if ( state.equals ( Environment.MEDIA_MOUNTED ) ) {
                // create external folder if its not there.
                File folder = new File ( Environment.getExternalStorageDirectory() + File.separator + storage.getAppFolderName() );
                // Reading also creates the app folder as a side effect.
                folder.mkdirs();
                file = new File ( Environment.getExternalStorageDirectory() + File.separator + storage.getAppFolderName() + File.separator + currentLogFileName );

                if ( file.exists() ) {
                    fileInputStream = new FileInputStream( file );
                } else {
                    return null;
                }
            } else {
                return null;
            }

        } catch ( Exception e ) {
            //ignore
        }

        return fileInputStream;
    }

}
