/*
 * Keeps typed settings, each of which adds itself to one shared list when the COMMON and CLIENT
 * instances are built, so load and save walk that list without naming any setting. load reads the
 * properties file and lets every value parse its own key, falling back to its default on missing
 * or unreadable text, then writes the file out only when none existed. set changes a value in
 * memory alone; nothing reaches the file until save runs.
 */
package com.zalderex.config;

import com.zalderex.TimeStopMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, kept in {@code timestop.properties} in the config folder. COMMON is the
 * server's (the client holds the copy the server syncs), CLIENT is the player's own.
 */
public final class TimeStopConfig {

	public static final class Value<T> {
		private final String key;
		private final T defaultValue;
		private final Function<String, T> parser;
		private T value;

		/**
		 * Registering in the constructor means every setting made through number or flag is loaded
		 * and saved with no second list to keep in step.
		 */
		private Value(List<Value<?>> section, String key, T defaultValue, Function<String, T> parser) {
			this.key = key;
			this.defaultValue = defaultValue;
			this.parser = parser;
			this.value = defaultValue;
			section.add(this);
		}

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}

		private void read(Properties properties) {
			String raw = properties.getProperty(key);
			try {
				// Text is trimmed before parsing, so " 5 " reads as 5.0. Entries that cannot be
				// read fall back: "common.slowMotionRate=abc" makes Double.valueOf throw, which
				// leaves 0.25. Boolean.valueOf never throws, so "yes" reads as false.
				value = raw == null ? defaultValue : parser.apply(raw.trim());
			} catch (RuntimeException e) {
				// An unreadable entry falls back to its default rather than failing the start.
				value = defaultValue;
			}
		}
	}

	/**
	 * This must stay declared above COMMON and CLIENT, because static fields initialize in source
	 * order and building those instances calls number and flag, which add to this list.
	 */
	private static final List<Value<?>> VALUES = new ArrayList<>();

	public static final class Common {
		public final Value<Double> fastForwardRate = number("common.fastForwardRate", 5.0);
		public final Value<Double> slowMotionRate = number("common.slowMotionRate", 0.25);
		public final Value<Double> matrixRate = number("common.matrixRate", 0.25);
		public final Value<Double> predictionRate = number("common.predictionRate", 0.2);
		public final Value<Double> superhotIdleRate = number("common.superhotIdleRate", 0.05);
		public final Value<Double> decelerationDrag = number("common.decelerationDrag", 0.9);
		public final Value<Boolean> enableWaterWalkingInStasis = flag("common.enableWaterWalkingInStasis", true);
		public final Value<Boolean> allowRewindExempt = flag("common.allowRewindExempt", true);
	}

	public static final class Client {
		public final Value<Boolean> casualAcceleration = flag("client.casualAcceleration", false);
	}

	public static final Common COMMON = new Common();
	public static final Client CLIENT = new Client();

	private TimeStopConfig() {
	}

	private static Value<Double> number(String key, double defaultValue) {
		return new Value<>(VALUES, key, defaultValue, Double::valueOf);
	}

	private static Value<Boolean> flag(String key, boolean defaultValue) {
		return new Value<>(VALUES, key, defaultValue, Boolean::valueOf);
	}

	/** Fast-forward rates run from normal speed up to ten times it. */
	public static double clampFastForward(double rate) {
		// Examples: 0.5 becomes 1.0, 12 becomes 10.0, and 5 stays 5.
		return Math.max(1.0, Math.min(10.0, rate));
	}

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("timestop.properties");
	}

	/** Reads the file, or writes the defaults when there is none yet. */
	public static void load() {
		Path file = file();
		Properties properties = new Properties();
		if (Files.exists(file)) {
			// If reading fails, each key that did not load takes its default in the loop below.
			try (Reader reader = Files.newBufferedReader(file)) {
				properties.load(reader);
			} catch (IOException e) {
				TimeStopMod.LOGGER.warn("[TimeStop] Could not read {}, using defaults", file, e);
			}
		}
		for (Value<?> value : VALUES) {
			value.read(properties);
		}
		// The file is written only when it is absent, so an existing file with bad entries is left
		// as it is.
		if (!Files.exists(file)) {
			save();
		}
	}

	public static void save() {
		Path file = file();
		Properties properties = new Properties();
		for (Value<?> value : VALUES) {
			// String.valueOf gives text the parsers read back, so 5.0 is saved as "5.0".
			properties.setProperty(value.key, String.valueOf(value.get()));
		}
		try {
			// This creates the config folder when it is missing and does nothing when it already
			// exists.
			Files.createDirectories(file.getParent());
			try (Writer writer = Files.newBufferedWriter(file)) {
				properties.store(writer, "Time Stop settings");
			}
		} catch (IOException e) {
			TimeStopMod.LOGGER.warn("[TimeStop] Could not write {}", file, e);
		}
	}
}
