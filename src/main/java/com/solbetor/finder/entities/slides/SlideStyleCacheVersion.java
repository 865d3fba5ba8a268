package com.solbetor.finder.entities.slides;

public class SlideStyleCacheVersion
{
}
