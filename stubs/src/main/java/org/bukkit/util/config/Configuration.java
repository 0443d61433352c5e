// Stand-in for the old Bukkit API's configuration: loads and saves a YAML file through SnakeYAML,
// keeping every key it holds.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration extends ConfigurationNode {
	private final File file;

	public Configuration(File file) {
		super(new LinkedHashMap<Object, Object>());
		this.file = file;
	}

	// A missing file leaves the configuration empty.
	public void load() {
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Object data = new Yaml().load(in);
			if (data instanceof Map)
				root.putAll((Map<?, ?>) data);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// The old Bukkit class swallows read errors and leaves an empty configuration, but
			// this stub throws instead, except when the file is missing.
			throw new UncheckedIOException(e);
		}
	}

	public boolean save() {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
