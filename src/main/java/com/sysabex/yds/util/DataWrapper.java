/*
 * Holds a list of Test objects in one Serializable object; the constructor keeps the caller's list
 * reference as it is.
 */
package com.sysabex.yds.util;

import com.sysabex.yds.object.Test;

import java.io.Serializable;
import java.util.ArrayList;

public class DataWrapper implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<Test> test;

    public DataWrapper(ArrayList<Test> tests) {
        test = tests;
    }

    public ArrayList<Test> getTests() {
        return test;
    }

}
