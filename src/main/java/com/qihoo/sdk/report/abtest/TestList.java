/*
 * Parses a comma- or semicolon-separated test list into TestItems, each holding the full entry as
 * name and an extracted segment as key. containsTestId and TestSelection.addMatches look items up
 * by key, while retainCommon compares them by name. A TestSelection collects matched items and
 * renders their names joined by semicolons.
 */
package com.qihoo.sdk.report.abtest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test list(string value) parser
 */
public final class TestList {
    /**
     * Greedy matching makes group 1 the second-to-last underscore-separated segment: "exp_123_v1"
     * gives key "123" and "a_b_c_d" gives "c". Entries that do not match are skipped.
     */
    public static final Pattern TEST_PATTERN = Pattern.compile("^\\w+_(\\w+)_.+");

    public final List<TestItem> items;

    public TestList(String testListStr) {
        items = new ArrayList<TestItem>();
        if (!TextUtils.isEmpty(testListStr)) {
            final String[] splits = testListStr.split("[,;]");
            for (final String split : splits) {
                Matcher matcher = TEST_PATTERN.matcher(split);
                if (matcher.matches()) {
                    String groupKey = matcher.group(1);
                    items.add(new TestItem(groupKey, split));
                }
            }
        }
    }

    /**
     * Removes from source, in place, every item whose name is not in target and returns that same
     * source object. If either list is empty, a new empty list is returned and source is left
     * unchanged.
     */
    public static TestList retainCommon(TestList target, TestList source) {
        if (target.items.size() > 0 && source.items.size() > 0) {
            Iterator<TestItem> iterator = source.items.iterator();
            while (iterator.hasNext()) {
                TestItem item = iterator.next();
                boolean found = false;
                for (TestItem sourceItem : target.items) {
                    if (item.name.equals(sourceItem.name)) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    iterator.remove();
            }
            return source;
        }
        return new TestList("");
    }

    public TestSelection createSelection() {
        return new TestSelection(this);
    }

    public boolean containsTestId(String testId) {
        for (TestItem item : items) {
            if (item.key.equals(testId)) {
                return true;
            }
        }
        return false;
    }

    public static final class TestItem {
        public final String key;
        public final String name;

        public TestItem(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public static final class TestSelection {
        public final List<TestItem> matched = new ArrayList<TestItem>();
        private final TestList testList;

        private TestSelection(TestList testList) {
            this.testList = testList;
        }

        public void addMatches(String key) {
            for (TestItem item : testList.items) {
                // Adds every item with that key, so repeated calls with the same key add
                // duplicates.
                if (item.key.equals(key)) {
                    matched.add(item);
                }
            }
        }

        @Override
        public String toString() {
            List<String> asList = new ArrayList<String>();
            for (TestItem item : matched) {
                asList.add(item.name);
            }
            return join(asList, ";");
        }

        private static <T> String join(Iterable<T> elements, String separator) {
            StringBuilder builder = new StringBuilder();
            for (T element : elements) {
                if (!TextUtils.isEmpty(null)) {
                    builder.append((String) null);
                }
                builder.append(element);
                if (!TextUtils.isEmpty(null)) {
                    builder.append((String) null);
                }
                builder.append(separator);
            }
            // Each element is followed by the separator, so dropping the last character assumes a
            // one-character separator such as ";". Names "x" and "y" give "x;y".
            if (TextUtils.isEmpty(builder))
                return "";
            else
                return builder.substring(0, builder.length() - 1);
        }
    }
}
