// Stand-in for Bukkit's YAML FileConfiguration, over snakeyaml: a config file read with the jar's
// config.yml as its defaults. YAML keys such as integers are read as strings, as Bukkit does.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	public class Options {

		public boolean copyDefaults() {
			return copyDefaults;
		}

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	private boolean copyDefaults;

	/**
	 * Malformed YAML throws from here, whereas Bukkit's loadConfiguration logs it and leaves the
	 * configuration empty.
	 */
	public FileConfiguration(InputStream defaults, File file) throws IOException {
		super(file.exists() ? read(Files.newInputStream(file.toPath())) : new LinkedHashMap<>());
		this.defaults = defaults == null ? null : new ConfigurationSection(read(defaults));
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		try (in) {
			Object yaml = new Yaml().load(in);
			return yaml instanceof Map ? withStringKeys((Map<?, ?>) yaml) : new LinkedHashMap<>();
		}
	}

	private static Map<String, Object> withStringKeys(Map<?, ?> yaml) {
		Map<String, Object> map = new LinkedHashMap<>();
		yaml.forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? withStringKeys((Map<?, ?>) value) : value));
		return map;
	}

	private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
		Map<String, Object> map = new LinkedHashMap<>(base);
		over.forEach((key, value) -> map.put(key, value instanceof Map && map.get(key) instanceof Map
				? merge((Map<String, Object>) map.get(key), (Map<String, Object>) value) : value));
		return map;
	}

	public Options options() {
		return new Options();
	}

	/**
	 * A write failure throws UncheckedIOException here, where Bukkit's save declares IOException.
	 */
	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), new Yaml(options).dump(copyDefaults && defaults != null ? merge(defaults.map, map) : map));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
