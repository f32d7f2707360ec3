/*
 * Parses a comma- or semicolon-separated list of test names into entries tagged with a group taken
 * from each name. A name counts only if it has the word_group_rest shape; others are dropped.
 * intersect narrows one list to names found in another. TestJoiner picks the entries of one group
 * and renders their names joined by ";".
 */
package abtest.client;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实验名集合
 */
public final class TestNameList {

    /**
     * For example, "exp_grp_v1" yields group "grp"; a name with fewer than two underscores does
     * not match.
     */
    public static final Pattern namePattern = Pattern.compile("^\\w+_(\\w+)_.+");

    public final List<TestEntry> tests = new ArrayList<TestEntry>();

    /**
     * Mutates and returns b, keeping only entries whose name also appears in a. If either list is
     * empty, a new empty list is returned and b is left unchanged. For example, a = {x_g_1} and b
     * = {x_g_1, y_g_2} leave b = {x_g_1}.
     */
    public static TestNameList intersect(TestNameList a, TestNameList b) {
        if (a.tests.size() > 0 && b.tests.size() > 0) {
            for (Iterator<TestEntry> checkIt = b.tests.iterator(); checkIt.hasNext(); ) {
                TestEntry te = checkIt.next();
                boolean contains = false;
                for (TestEntry aE : a.tests) {
                    if (te.name.equals(aE.name)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains)
                    checkIt.remove();
            }
            return b;
        }
        // 与空交则为空
        return new TestNameList("");
    }

    /**
     * Accumulates the entries chosen from source by group and prints their names.
     */
    public static final class TestJoiner {

        public final List<TestEntry> selected = new ArrayList<TestEntry>();
        public final TestNameList source;

        private TestJoiner(TestNameList src) {
            this.source = src;
        }

        /**
         * Appends each element followed by the separator, then cuts the last character, so it
         * expects a one-character separator; e.g. ["a","b"] with ";" gives "a;b", and an empty
         * input gives "".
         */
        public static <T> String join(final Iterable<T> array,
                                      final String separator) {

            final StringBuilder sBuilder = new StringBuilder();
            for (T task : array) {
                if (!TextUtils.isEmpty(null))
                    sBuilder.append((String) null);
                sBuilder.append(task);
                if (!TextUtils.isEmpty(null))
                    sBuilder.append((String) null);
                sBuilder.append(separator);
            }
            if (TextUtils.isEmpty(sBuilder))
                return "";
            return sBuilder.substring(0,
                    sBuilder.length() - 1);
        }

        /**
         * Adds every entry of the group in source order; calling it twice for the same group adds
         * the entries twice.
         */
        public final void selectGroup(final String k) {
            for (final TestEntry te : source.tests) {
                if (te.group.equals(k))
                    selected.add(te);
            }
        }

        @Override
        public final String toString() {
            List<String> al2 = new ArrayList<>();
            for (TestEntry t : selected) {
                al2.add(t.name);
            }
            return join(al2, ";");
        }
    }

    public final TestJoiner newJoiner() {
        return new TestJoiner(this);
    }

    public final boolean containsGroup(String k) {
        for (final TestEntry te : this.tests) {
            if (te.group.equals(k))
                return true;
        }
        return false;
    }

    /**
     * A null or empty string gives an empty list, e.g. "exp_grp_v1;bad" keeps only exp_grp_v1,
     * with group grp.
     */
    public TestNameList(String cachedTests) {
        if (!TextUtils.isEmpty(cachedTests)) {
            final String[] src = cachedTests.split("[,;]");
            for (final String s : src) {
                final Matcher m = namePattern.matcher(s);
                if (m.matches()) {
                    final String group = m.group(1);
                    this.tests.add(new TestEntry(group, s));
                }
            }
        }
    }

    public static final class TestEntry {
        public final String group;
        public final String name;

        private TestEntry(String group, String name) {
            this.group = group;
            this.name = name;
        }
    }
}
