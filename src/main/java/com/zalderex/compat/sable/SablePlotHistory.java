/*
 * Validates recorded plot data for a sub-level, rebases it onto the plot's current center, and
 * writes the recorded blocks, block entities and scheduled ticks back into the live plot. validate
 * checks the structure and throws on the first problem. restoreContents calls prepare and creates
 * any missing chunks. It then compares each section against the record, applies block differences,
 * and finally restores block entities and ticks. Both validate and restoreContents use the static
 * BLOCK_STATES codec, so recorded and freshly encoded sections share one format and can be
 * compared tag for tag.
 */
package com.zalderex.compat.sable;

import com.mojang.serialization.Codec;
import com.zalderex.combat.RewindRuneManager;
import com.zalderex.core.rewind.RewindExecutor;
import com.zalderex.core.rewind.data.SubLevelSnapshot;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3611;
import net.minecraft.class_3829;
import net.minecraft.class_6755;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

final class SablePlotHistory {
	/**
	 * Codec for paletted block-state containers, with the state from class_2246.field_10124 as the
	 * default entry; parsing and encoding go through this one instance.
	 */
	private static final Codec<class_2841<class_2680>> BLOCK_STATES = class_2841.method_44343(
		class_2248.field_10651,
		class_2680.field_24734,
		class_2841.class_6563.field_34569,
		class_2246.field_10124.method_9564());

	/**
	 * Any RuntimeException raised while checking, including number-format and codec errors, is
	 * rethrown as IllegalStateException prefixed with "Invalid structural history", so callers
	 * only need to handle one exception type.
	 */
	static void validate(class_3218 level, ServerSubLevelContainer container, class_2487 plotData) {
		try {
			if (plotData.method_10550("log_size") != container.getLogPlotSize()) {
				throw new IllegalArgumentException("Plot size mismatch");
			}
			int version = plotData.method_10550("data_version");
			// Only data_version 0 and 1 are accepted.
			if (version < 0 || version > 1) {
				throw new IllegalArgumentException("Unsupported plot version");
			}
			class_2960 biomeId = class_2960.method_12829(plotData.method_10558("biome"));
			if (biomeId == null || !level.method_30349().method_30530(class_7924.field_41236).method_10250(biomeId)) {
				throw new IllegalArgumentException("Missing plot biome");
			}
			if (!plotData.method_10573("chunks", 10)) {
				throw new IllegalArgumentException("Missing plot chunks");
			}
			class_2487 chunks = plotData.method_10562("chunks");
			// Chunk keys are plot-local, so with log_size 2 the plot is 4 chunks wide and x and z
			// must each lie in 0..3.
			int plotWidthChunks = 1 << container.getLogPlotSize();
			for (String key : chunks.method_10541()) {
				// A non-numeric key makes Long.parseLong throw NumberFormatException, which the
				// catch below turns into an IllegalStateException.
				long pos = Long.parseLong(key);
				int x = class_1923.method_8325(pos);
				int z = class_1923.method_8332(pos);
				if (x < 0 || z < 0 || x >= plotWidthChunks || z >= plotWidthChunks) {
					throw new IllegalArgumentException("Plot chunk out of bounds");
				}
				class_2487 sections = chunks.method_10562(key).method_10562("sections");
				for (String sectionKey : sections.method_10541()) {
					int y = Integer.parseInt(sectionKey);
					// Section keys are indices and must lie in [0, level.method_32890()).
					if (y < 0 || y >= level.method_32890()) {
						throw new IllegalArgumentException("Plot section out of bounds");
					}
					class_2487 section = sections.method_10562(sectionKey);
					// The parsed container is discarded; the call only proves the palette decodes,
					// since getOrThrow throws on malformed data.
					BLOCK_STATES.parse(class_2509.field_11560, section.method_10562("block_states")).getOrThrow();
					for (String lightKey : new String[] {"BlockLight", "SkyLight"}) {
						// Light arrays are optional, but when present they must hold exactly 2048
						// entries.
						if (section.method_10573(lightKey, 7) && section.method_10547(lightKey).length != 2048) {
							throw new IllegalArgumentException("Invalid plot light data");
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw new IllegalStateException("Invalid structural history: " + e.getMessage(), e);
		}
	}

	/**
	 * Shifts the whole plot by delta divided by the plot width in blocks, truncated toward zero.
	 * Every block-entity and tick entry is shifted by the exact block delta. For example, with
	 * log_size 2 the plot is 64 blocks wide, so a delta x of 100 adds 1 to plot_x and 100 to each
	 * entry's x.
	 */
	static class_2487 prepare(class_2487 recorded, class_2338 oldCenter, class_2338 newCenter) {
		class_2487 prepared = RewindRuneManager.restorationNbt(recorded);
		class_2338 delta = newCenter.method_10059(oldCenter);
		int plotWidthBlocks = 16 << prepared.method_10550("log_size");
		prepared.method_10569("plot_x", prepared.method_10550("plot_x") + delta.method_10263() / plotWidthBlocks);
		prepared.method_10569("plot_z", prepared.method_10550("plot_z") + delta.method_10260() / plotWidthBlocks);
		class_2487 chunks = prepared.method_10562("chunks");
		for (String key : chunks.method_10541()) {
			class_2487 chunk = chunks.method_10562(key);
			for (String listKey : new String[] {"block_entities", "block_ticks", "fluid_ticks"}) {
				class_2499 entries = chunk.method_10554(listKey, 10);
				for (class_2520 raw : entries) {
					class_2487 entry = (class_2487) raw;
					entry.method_10569("x", entry.method_10550("x") + delta.method_10263());
					entry.method_10569("y", entry.method_10550("y") + delta.method_10264());
					entry.method_10569("z", entry.method_10550("z") + delta.method_10260());
				}
			}
		}
		return prepared;
	}

	/**
	 * Does nothing unless both plot data and the recorded center are present. Block changes are
	 * applied before block entities and ticks are restored.
	 */
	static void restoreContents(ServerSubLevel subLevel, SubLevelSnapshot snapshot) {
		if (snapshot.plotData() == null || snapshot.plotCenter() == null) {
			return;
		}

		ServerLevelPlot plot = subLevel.getPlot();
		class_2487 prepared = prepare(snapshot.plotData(), snapshot.plotCenter(), plot.getCenterBlock());
		class_2487 chunks = prepared.method_10562("chunks");
		class_3218 level = subLevel.getLevel();
		for (String key : chunks.method_10541()) {
			class_1923 local = new class_1923(Long.parseLong(key));
			// Each recorded chunk must exist before the loaded-chunk list is copied, otherwise its
			// blocks would never be visited.
			if (plot.getChunk(local) == null) {
				plot.newEmptyChunk(plot.toGlobal(local));
			}
		}

		class_2680 fallback = class_2246.field_10124.method_9564();
		List<PlotChunkHolder> holders = List.copyOf(plot.getLoadedChunks());
		record PlotBlockChange(class_2338 pos, class_2680 state) {}
		ArrayList<PlotBlockChange> changes = new ArrayList<>();
		for (PlotChunkHolder holder : holders) {
			class_2818 chunk = holder.getChunk();
			class_1923 local = plot.toLocal(holder.method_60473());
			class_2487 recordedChunk = chunks.method_10562(Long.toString(local.method_8324()));
			class_2487 sections = recordedChunk.method_10562("sections");
			for (int sectionIndex = 0; sectionIndex < chunk.method_32890(); ++sectionIndex) {
				class_2826 section = chunk.method_38259(sectionIndex);
				class_2487 recordedSection = sections.method_10562(Integer.toString(sectionIndex));
				// A section with no recorded block_states is restored to fallback, but it is
				// skipped entirely when method_38292 reports true for the live section.
				boolean recordedAny = recordedSection.method_10573("block_states", 10);
				if (!recordedAny && section.method_38292()) {
					continue;
				}
				if (recordedAny) {
					// Encoding the live section with the same codec allows a whole-section
					// equality test, so unchanged sections skip the 4096-block scan.
					class_2520 currentStates = BLOCK_STATES.encodeStart(class_2509.field_11560,
						section.method_12265()).getOrThrow();
					if (currentStates.equals(recordedSection.method_10562("block_states"))) {
						continue;
					}
				}
				class_2841<class_2680> paletted = recordedAny
					? BLOCK_STATES.parse(class_2509.field_11560, recordedSection.method_10562("block_states")).getOrThrow()
					: null;
				// Section index converted to the world Y of its lowest block; block x and z are
				// offset from the chunk's origin.
				int sectionY = chunk.method_31604(sectionIndex) << 4;
				for (int x = 0; x < 16; ++x) {
				for (int y = 0; y < 16; ++y) {
				for (int z = 0; z < 16; ++z) {
					class_2680 recorded = paletted == null ? fallback : paletted.method_12321(x, y, z);
					if (!section.method_12254(x, y, z).equals(recorded)) {
						changes.add(new PlotBlockChange(
							new class_2338(holder.method_60473().method_8326() + x, sectionY + y,
								holder.method_60473().method_8328() + z),
							recorded));
					}
				}}}
			}
		}
		// Place non-air states first, then clear the remaining blocks to air.
		changes.sort(Comparator.comparing(change -> change.state().method_26215()));
		// Where the block type changes, the existing block entity is passed to
		// class_3829.method_16825 before the new state is written. A state change within the same
		// block skips that call.
		for (PlotBlockChange change : changes) {
			class_2338 pos = change.pos();
			if (level.method_8320(pos).method_26204() != change.state().method_26204()) {
				class_3829.method_16825(level.method_8321(pos));
			}
			level.method_8652(pos, change.state(), 50);
		}

		// Runs only after all block states are placed, so block entities and ticks land on their
		// final blocks.
		for (PlotChunkHolder holder : plot.getLoadedChunks()) {
			class_2818 chunk = holder.getChunk();
			class_1923 local = plot.toLocal(holder.method_60473());
			class_2487 recordedChunk = chunks.method_10562(Long.toString(class_1923.method_8331(local.field_9181, local.field_9180)));
			for (class_2520 raw : recordedChunk.method_10554("block_entities", 10)) {
				// A copy is used so the recorded tag keeps its keepPacked entry; the position is
				// read from the shifted coordinates.
				class_2487 recordedTag = ((class_2487) raw).method_10553();
				recordedTag.method_10551("keepPacked");
				class_2338 pos = class_2586.method_38239(recordedTag);
				class_2586 existing = level.method_8321(pos);
				// A block entity is rewritten only when it is missing or its saved tag differs. A
				// failed restore throws after the block changes above have already been applied.
				if ((existing == null || !existing.method_38242(level.method_30349()).equals(recordedTag))
					&& !RewindExecutor.restoreBlockEntity(level, pos, recordedTag)) {
					throw new IllegalStateException("Could not restore recorded plot block entity at " + pos);
				}
			}

			// The live block and fluid tick containers are given the current game time and
			// filtered with an always-true predicate. The recorded ticks are then parsed by
			// registry id, anchored at this chunk, and added one at a time.
			class_6755<class_2248> blockTicks = (class_6755<class_2248>) chunk.method_12013();
			class_6755<class_3611> fluidTicks = (class_6755<class_3611>) chunk.method_12014();
			blockTicks.method_39364(level.method_8510());
			fluidTicks.method_39364(level.method_8510());
			blockTicks.method_39367(tick -> true);
			fluidTicks.method_39367(tick -> true);
			class_6755<class_2248> recordedBlockTicks = class_6755.method_39368(recordedChunk.method_10554("block_ticks", 10),
				id -> class_7923.field_41175.method_17966(class_2960.method_12829(id)), holder.method_60473());
			class_6755<class_3611> recordedFluidTicks = class_6755.method_39368(recordedChunk.method_10554("fluid_ticks", 10),
				id -> class_7923.field_41173.method_17966(class_2960.method_12829(id)), holder.method_60473());
			recordedBlockTicks.method_39364(level.method_8510());
			recordedFluidTicks.method_39364(level.method_8510());
			recordedBlockTicks.method_39372().forEach(blockTicks::method_39363);
			recordedFluidTicks.method_39372().forEach(fluidTicks::method_39363);
		}
	}
}
