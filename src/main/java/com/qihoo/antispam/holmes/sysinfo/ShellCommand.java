/*
 * Runs a command line through Runtime.exec and returns its standard output as a list of lines.
 */
package com.qihoo.antispam.holmes.sysinfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShellCommand {

    /**
     * Only standard output is read; error output is ignored. On IOException the lines read so far
     * are returned, possibly none, so callers never receive null.
     */
    public static List runCommand(String command) {
        List output = new ArrayList();

        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                output.add(line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return output;
    }
}
