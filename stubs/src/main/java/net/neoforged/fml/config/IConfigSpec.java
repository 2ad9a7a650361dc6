package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/** Stand-in for FML's IConfigSpec: a config specification that takes (and corrects) the values read from its file. */
public interface IConfigSpec {
    void acceptConfig(CommentedConfig config);
}
