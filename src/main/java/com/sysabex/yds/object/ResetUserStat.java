package com.sysabex.yds.object;

/**
 * Reply of the statistics reset. Any parsed reply means the statistics were reset.
 */
public class ResetUserStat
{
}
