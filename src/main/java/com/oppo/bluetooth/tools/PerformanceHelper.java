/*
 * Static helpers: a millisecond stopwatch, byte inspection and a substring counter. The stopwatch
 * keeps one static start time shared by all callers, so overlapping measurements overwrite each
 * other.
 */
package com.oppo.bluetooth.tools;

import java.util.Arrays;

public class PerformanceHelper {

   
    public static class TimerTracer{
        
        private static long runTime = 0l;
        
        public static void startTrace(){
            runTime = System.currentTimeMillis();
        }
        
        public static long endTrace(){
            // Because the field is reset to zero, calling endTrace again without startTrace
            // returns the current epoch time.
            runTime = System.currentTimeMillis() - runTime;
            long temp = runTime;
            runTime = 0L;
            return temp;
        }
    }
    
    public static class ByteHelper {
        
        public static int getUnsignedByteValue(byte source){
            int target = source;
            // Maps -128..-1 to 128..255, so -1 becomes 255.
            if(target < 0){
                target = target + 256;
            }
            
            return target;
        }
        
        public static void printByteByBit(byte source){
            byte temp = source;
            int[] values = new int[8];
            for(int i = 7 ; i >= 0 ; i--){
                values[i] = temp % 2;
                // A negative byte gives a remainder of -1, which is normalized to 1; bits are
                // stored from index 7 (lowest) down to index 0.
                values[i] = values[i] == 0 ? 0 : 1;
                temp = (byte) (temp >> 1);
            }
            System.out.println(Arrays.toString(values));
        }
    }
    
    public static class StringHelper{
        
        public static int getMatchCount(String source, String target){
            TimerTracer.startTrace();
            String text = source;
            int index = 0;
            int count=0;
            index = text.indexOf(target, index);
            while(index != -1){
                // Skipping past the whole match counts only non-overlapping hits, so "aaaa" with
                // "aa" gives 2.
                index = index + target.length();
                count++;
                index = text.indexOf(target,index);  
            }
            System.out.println("prase vcf count is "+count);
            return count;
        }
    }
}
