package com.sysabex.yds.object;

/**
 * Reply of the insert services. Any parsed reply means the result was saved.
 */
public class ResultOfInsertion
{
}
