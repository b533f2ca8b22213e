package com.belsanor.demchog.utils;

import java.util.Comparator;

/**
 * Natural order on the string a subclass picks from each object: digit runs compare by number, so
 * "Chapter 2" comes before "Chapter 10".
 */
public abstract class AlphanumComparator<T> implements Comparator<T> {

    public abstract String getString(T object);

    @Override
    public int compare(T o1, T o2) {
        String s1 = getString(o1);
        String s2 = getString(o2);
        int i = 0;
        int j = 0;
        while (i < s1.length() && j < s2.length()) {
            int end1 = chunkEnd(s1, i);
            int end2 = chunkEnd(s2, j);
            String c1 = s1.substring(i, end1);
            String c2 = s2.substring(j, end2);
            int result;
            if (Character.isDigit(c1.charAt(0)) && Character.isDigit(c2.charAt(0))) {
                c1 = stripZeros(c1);
                c2 = stripZeros(c2);
                result = c1.length() != c2.length() ? c1.length() - c2.length() : c1.compareTo(c2);
            } else {
                result = c1.compareTo(c2);
            }
            if (result != 0) {
                return result;
            }
            i = end1;
            j = end2;
        }
        return (s1.length() - i) - (s2.length() - j);
    }

    /**
     * End of the run of digits or of non-digits that starts at start.
     */
    private static int chunkEnd(String s, int start) {
        boolean digit = Character.isDigit(s.charAt(start));
        int end = start + 1;
        while (end < s.length() && Character.isDigit(s.charAt(end)) == digit) {
            end++;
        }
        return end;
    }

    private static String stripZeros(String digits) {
        int k = 0;
        while (k < digits.length() - 1 && digits.charAt(k) == '0') {
            k++;
        }
        return digits.substring(k);
    }
}
