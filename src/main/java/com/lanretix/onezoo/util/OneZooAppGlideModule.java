package com.lanretix.onezoo.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * The Application Module for Glide library.
 */
public class OneZooAppGlideModule extends AppGlideModule {
    // by default OneZoo will use default Glide configurations
}
