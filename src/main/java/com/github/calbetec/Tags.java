package com.github.calbetec;

public class Tags
{
    public static final String VERSION = "1.0.13";

    // utility class, prevent instantiation
    private Tags()
    {
    }
}
