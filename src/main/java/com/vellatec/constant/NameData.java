/*
 * Lazily created singleton holding fixed lists of 15 name prefixes and 15 suffixes, filled once in
 * the constructor. getRandomName joins a random prefix, a random suffix and a random number below
 * 10000000 into a generated name. getRandomNumber gives a random int below a caller-chosen bound.
 */
package com.vellatec.constant;

import java.util.ArrayList;

public class NameData {
    private ArrayList<String> namePrefix;
    private ArrayList<String> nameSuffix;
    private static NameData instance;

    public static NameData getInstance() {
        if (instance == null) {
            instance = new NameData();
        }
        return instance;
    }

    private NameData() {
        namePrefix = new ArrayList<>();
        nameSuffix = new ArrayList<>();
        initData();
    }

    private void initData() {
        namePrefix.add("欧阳");
        namePrefix.add("上官");
        namePrefix.add("傅红");
        namePrefix.add("张");
        namePrefix.add("独孤");
        namePrefix.add("东方");
        namePrefix.add("顾眉");
        namePrefix.add("苏念");
        namePrefix.add("百里");
        namePrefix.add("花千");
        namePrefix.add("白子");
        namePrefix.add("长孙");
        namePrefix.add("令狐");
        namePrefix.add("风清");
        namePrefix.add("无涯");
        nameSuffix.add("雪");
        nameSuffix.add("燕");
        nameSuffix.add("求败");
        nameSuffix.add("青阳");
        nameSuffix.add("不败");
        nameSuffix.add("桂");
        nameSuffix.add("溪");
        nameSuffix.add("风");
        nameSuffix.add("屠苏");
        nameSuffix.add("骨");
        nameSuffix.add("画");
        nameSuffix.add("无忌");
        nameSuffix.add("冲");
        nameSuffix.add("杨");
        nameSuffix.add("子");
    }

    public String getRandomName() {
        // Math.random() is in [0, 1), so the product truncates to 0..size-1; for example 0.5 * 15
        // gives index 7, "苏念".
        int prefixIndex = (int) (Math.random() * namePrefix.size());
        int suffixIndex = (int) (Math.random() * nameSuffix.size());
        // Not zero-padded, so it has 1 to 7 digits; suffix 0.2 * 15 = 3 with 0.1234567 * 10000000
        // = 1234567 and the prefix above gives "苏念青阳1234567".
        int numberSuffix = (int) (Math.random() * 10000000);
        if (prefixIndex >= 0 && prefixIndex < namePrefix.size()) {
            return namePrefix.get(prefixIndex) + nameSuffix.get(suffixIndex) + numberSuffix;
        } else {
            return namePrefix.get(0) + nameSuffix.get(0) + numberSuffix;
        }
    }

    /**
     * Returns 0..maxValue-1 for a positive maxValue, and 0 when maxValue is 0.
     */
    public int getRandomNumber(int maxValue) {
        return (int) (Math.random() * maxValue);
    }
}
