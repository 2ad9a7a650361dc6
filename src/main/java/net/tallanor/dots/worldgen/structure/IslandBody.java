package net.tallanor.dots.worldgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The shared body of a dot-island: its irregular footprint, terrain and
 * surface decoration. Everything here is a pure function of
 * {@code (seed, radius, x, z)}.
 *
 * <p>Shape: a radial margin function (an ellipse with a random axis, turned by a
 * random angle so islands don't line up to the axes) warped by low-frequency
 * value noise — which grows lobes, bays and peninsulas organically — plus a few
 * harmonics and edge jitter for finer coastline bite. Terrain is a layered cross
 * section: mossy mud cap → soil → stone → deepslate core, over a keel that
 * deepens inland.
 */
public final class IslandBody {
	private IslandBody() {}

	/**
	 * Marks part of the footprint that gets no surface decoration or lake, so
	 * another builder can lay its own ground there; the terrain below is still
	 * carved.
	 */
	public interface BareArea {
		boolean contains(int x, int z);
	}
	/** Keel depth at the rim, where the margin crosses zero. */
	private static final int RIM_DROP = 30;
	/** How fast the bottom plunges per block inland of the rim. */
	private static final double KEEL_SLOPE = 1.11;
	/** Depth at which the keel knees over into a steep-sided thin cone... */
	private static final int KEEL_KNEE = 95;
	/** ...whose slope is this fraction of KEEL_SLOPE. */
	private static final double KEEL_KNEE_SLOPE = 0.4;
	/** The deepest the keel ever reaches below the surface. */
	private static final int KEEL_CAP = 130;
	/** Amplitude of the noise lumps on the keel's bottom. */
	private static final int KEEL_ROUGHNESS = 6;
	private static final int SOIL_MIN = 4;
	private static final int SOIL_VAR = 5;
	/** Fraction of the keel depth below which the core goes deepslate. */
	private static final double DEEPSLATE_FRACTION = 0.38;
	/** But never shallower than this. */
	private static final int DEEPSLATE_MIN_DEPTH = 22;
	/** Long rolling dips and swells across the top face, so even ground isn't
	 *  flat. */
	private static final double RELIEF_WAVELENGTH = 48.0;
	private static final int SURFACE_RELIEF = 8;

	/** Waves around the coast. */
	private static final int SHAPE_HARMONICS = 4;
	/** Wobble amplitude of those harmonics, as a fraction of the radius. */
	private static final double SHAPE_AMPLITUDE = 0.16;
	/** Domain-warp strength, as a fraction of the radius — the big lobes/bays. */
	private static final double WARP = 0.30;
	/** Edge jitter added to the margin itself, as a fraction of the radius. */
	private static final double EDGE_AMPLITUDE = 0.14;
	/** How much the base ellipse may be squashed along one axis. */
	private static final double SQUASH = 0.8;

	/** How far the coast may reach, as a multiple of the radius; sizes
	 *  {@link #maxReach}. */
	public static final double LOBE_FACTOR = 1.55;

	// ---- palette ------------------------------------------------------------

	private static final BlockState MOSS = Blocks.MOSS_BLOCK.defaultBlockState();
	private static final BlockState MUD = Blocks.MUD.defaultBlockState();
	private static final BlockState PACKED_MUD = Blocks.PACKED_MUD.defaultBlockState();
	private static final BlockState STONE = Blocks.STONE.defaultBlockState();
	private static final BlockState DEEPSLATE = Blocks.DEEPSLATE.defaultBlockState();
	private static final BlockState TUFF = Blocks.TUFF.defaultBlockState();
	private static final BlockState ANDESITE = Blocks.ANDESITE.defaultBlockState();
	private static final BlockState DIORITE = Blocks.DIORITE.defaultBlockState();
	private static final BlockState GRANITE = Blocks.GRANITE.defaultBlockState();
	private static final BlockState COBBLED_DEEPSLATE = Blocks.COBBLED_DEEPSLATE.defaultBlockState();
	private static final BlockState CALCITE = Blocks.CALCITE.defaultBlockState();
	private static final BlockState LAPIS = Blocks.LAPIS_BLOCK.defaultBlockState();
	private static final BlockState SAND = Blocks.SAND.defaultBlockState();
	private static final BlockState WATER = Blocks.WATER.defaultBlockState();
	private static final BlockState AIR = Blocks.AIR.defaultBlockState();

	/** Fraction of islands that grow a forest. */
	private static final double FOREST_CHANCE = 0.30;
	/** Fraction of islands that grow a lake in their heartland. */
	private static final double LAKE_CHANCE = 0.25;
	/** Minimum inland clearance (blocks) of the whole lake circumference, so it
	 *  can never reach the shore and leak. */
	private static final double LAKE_COAST_CLEARANCE = 10.0;
	/** Tree slots closer than this to the coast are dropped. */
	private static final double FOREST_COAST_CLEARANCE = 14.0;
	private static final int LAKE_DEPTH = 3;
	private static final int FOREST_MAX_TREES = 500;

	// Salts for the ore fill and pocket rolls, mixed into the seed so they don't
	// repeat the stone-mix roll.
	private static final long ORE_POCKET_SALT = 0xe1a7c0de5L;
	private static final long ORE_FILL_SALT = 0x5eaf00d17L;

	/** One tree slot: offset from the centre, trunk height and wood type. */
	private record TreeSlot(int dx, int dz, int height, boolean birch) {}

	// ---- seed + shape functions --------------------------------------------

	/** Per-island seed from the centre and radius. */
	public static long seedFor(BlockPos center, int radius) {
		// X fills the high 32 bits and Z the low 32. Z is masked so a negative Z does not
		// sign-extend over X. Shift binds tighter than XOR, so no extra parentheses are needed.
		long x = (long) center.getX() << 32 ^ ((long) center.getZ() & 0xFFFFFFFFL);
		return x ^ ((long) radius << 16);
	}

	/** The height the solid body spans: the keel cap, independent of radius. */
	public static int bodyHeight(int radius) {
		return KEEL_CAP;
	}

	/** Farthest horizontal reach of the footprint from the centre, with a small
	 *  pad. */
	public static int maxReach(int radius) {
		// Radius 40 → ceil(62) + 2 = 64.
		return (int) Math.ceil(radius * LOBE_FACTOR) + 2;
	}

	// ---- value noise --------------------------------------------------------

	/** Smooth 2D value noise: {@link IslandGrid#noise} corners blended with
	 *  smoothstep weights. {@code salt} decorrelates octaves. */
	private static double smoothNoise(long seed, double x, double z, int salt) {
		// floor rather than a cast, so negative coordinates fall into the cell below instead of
		// truncating toward zero.
		int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
		double fx = x - x0, fz = z - z0;
		// Smoothstep 3t² − 2t³ has zero slope at cell edges, so neighbouring cells join without
		// creases.
		fx = fx * fx * (3 - 2 * fx);
		fz = fz * fz * (3 - 2 * fz);
		double n00 = IslandGrid.noise(seed, x0, z0, salt);
		double n10 = IslandGrid.noise(seed, x0 + 1, z0, salt);
		double n01 = IslandGrid.noise(seed, x0, z0 + 1, salt);
		double n11 = IslandGrid.noise(seed, x0 + 1, z0 + 1, salt);
		double a = n00 + (n10 - n00) * fx;
		double b = n01 + (n11 - n01) * fx;
		// Bilinear blend with weights in 0..1, so the result never leaves the range of the four
		// corners.
		return a + (b - a) * fz;
	}

	/** Normalized fractal sum of octaves of {@link #smoothNoise}: 1 + ½ + ¼ … */
	private static double fbm(long seed, double x, double z, int salt, int octaves) {
		double s = 0, norm = 0, amp = 1, freq = 1;
		for (int o = 0; o < octaves; o++) {
			// Offsetting the salt per octave makes each octave read a different lattice.
			s += smoothNoise(seed, x * freq, z * freq, salt + o * 37) * amp;
			norm += amp;
			amp *= 0.5;
			freq *= 2;
		}
		// Dividing by the summed amplitudes keeps the result in a single octave's range. For 2
		// octaves, norm = 1.5.
		return s / norm;
	}

	/** Signed inland margin of the footprint at offset (dx, dz): > 0 is land, and
	 *  its value is how far inland that point is — block terrain reads this as a
	 *  smooth slope. */
	public static double inland(long seed, int radius, double dx, double dz) {
		// Ellipse with a random squash, turned by a random angle.
		double aspect = 1.0 + SQUASH * IslandGrid.noise(seed, 71, 71, 71); // 1..1+SQUASH
		// An ellipse is symmetric under a half turn, so angles up to π cover every orientation.
		double angle = IslandGrid.noise(seed, 72, 72, 72) * Math.PI;
		double c = Math.cos(angle), sn = Math.sin(angle);
		double rx = dx * c + dz * sn;
		// Scaling rz by aspect shrinks the footprint along that axis. At aspect 1.8 that extent is
		// about radius/1.8.
		double rz = (-dx * sn + dz * c) * aspect;
		dx = rx;
		dz = rz;

		// Domain warp: sample the shape at perturbed coordinates so straight
		// edges melt into lobes and bays.
		double freq = 1.0 / Math.max(20.0, radius * 0.55);
		// fbm·2−1 maps to −1..1, so each axis is pushed by up to ±0.30·radius.
		double wx = dx + (fbm(seed, dx * freq, dz * freq, 400, 2) * 2 - 1) * radius * WARP;
		double wz = dz + (fbm(seed, dx * freq, dz * freq, 900, 2) * 2 - 1) * radius * WARP;

		double dist = Math.sqrt(wx * wx + wz * wz);
		double ang = Math.atan2(wz, wx);
		// Harmonic coastline wobble: each wave's spatial phase is seed-random.
		double factor = 1.0;
		// k runs 2..5 with amplitude 0.16/(k-1): 0.16, 0.08, 0.053, 0.04. Their sum is about 0.33,
		// so factor stays within roughly 0.67..1.33 and the 0.35 floor below only matters if these
		// constants grow.
		for (int k = 2; k <= 1 + SHAPE_HARMONICS; k++) {
			double phase = IslandGrid.noise(seed, k, 8100, 0) * 2 * Math.PI;
			factor += Math.sin(ang * k + phase) * (SHAPE_AMPLITUDE / (k - 1));
		}
		// Direct edge jitter on the margin itself, at a finer scale than the warp.
		double edge = (fbm(seed, dx * freq * 3, dz * freq * 3, 1400, 3) * 2 - 1) * radius * EDGE_AMPLITUDE;
		// In blocks, so keel and relief can use it directly as distance inland.
		return radius * Math.max(0.35, factor) + edge - dist;
	}

	/**
	 * Distance from the centre to the outer coast along direction
	 * {@code (dirX, dirZ)}: the last land sample of a 4-block walk out to
	 * {@link #maxReach}, refined by bisection. Falls back to the radius when no
	 * sample is land.
	 */
	public static double coastDistance(long seed, int radius, double dirX, double dirZ) {
		int reach = maxReach(radius);
		// Start the walk past any valleys near the centre — we want the OUTER shore.
		double last = 0;
		// The walk keeps the farthest land sample, not the first water one. Interior bays or lakes
		// along the ray therefore don't cut it short.
		for (double t = radius * 0.25; t <= reach; t += 4) {
			if (inland(seed, radius, dirX * t, dirZ * t) > 0) last = t;
		}
		// Only safe because the walk starts at radius·0.25 > 0 for any positive radius.
		if (last == 0) return radius; // degenerate; fall back to nominal
		// Bisect between the last land sample and the next one.
		double lo = last, hi = last + 4;
		// Four halvings shrink the 4-block bracket to 0.25 blocks. Returning lo keeps the answer
		// on the land side.
		for (int i = 0; i < 4; i++) {
			double mid = (lo + hi) / 2;
			if (inland(seed, radius, dirX * mid, dirZ * mid) > 0) lo = mid; else hi = mid;
		}
		return lo;
	}

	// ---- lakes & forest ------------------------------------------------------

	/** The heartland lake's geometry: an offset disc, or null when this island
	 *  rolls no lake (or none fits clear of the shore). */
	private record Lake(double dx, double dz, double radius) {}

	/** Deterministically roll the lake, guaranteeing it stays at least
	 *  {@link #LAKE_COAST_CLEARANCE} of inland margin along its whole
	 *  circumference — it can never breach the coast. */
	private static Lake rollLake(long seed, int radius) {
		if (IslandGrid.noise(seed, 9100, 9100, 9100) >= LAKE_CHANCE) return null;
		double a = IslandGrid.noise(seed, 9101, 9101, 9101) * 2 * Math.PI;
		// Radius 40 gives min(12, 8..20), so a lake radius of 8..12. Radius 10 gives exactly 6.
		// The result is never below 6, which keeps the jittered limit in inLake positive.
		double r = Math.min(Math.max(6, radius * 0.30),
				8 + IslandGrid.noise(seed, 9102, 9102, 9102) * 12);
		// The centre sits up to 0.45·radius from the island centre, in a random direction.
		double off = IslandGrid.noise(seed, 9103, 9103, 9103) * radius * 0.45;
		double dx = Math.cos(a) * off, dz = Math.sin(a) * off;
		// All 8 bearings around the lake must clear the coast, else it'd be a
		// flooded inlet — drop it instead of nudging, so the shoreline stays true.
		for (int i = 0; i < 8; i++) {
			double b = 2 * Math.PI * i / 8;
			double sx = dx + Math.cos(b) * r, sz = dz + Math.sin(b) * r;
			if (inland(seed, radius, sx, sz) < LAKE_COAST_CLEARANCE) return null;
		}
		return new Lake(dx, dz, r);
	}

	private static boolean inLake(long seed, Lake lake, int dx, int dz) {
		if (lake == null) return false;
		// A touch of jitter so the bank isn't a perfect circle.
		double jitter = (IslandGrid.noise(seed, dx, dz, 95) * 2 - 1) * 1.5;
		double ax = dx - lake.dx(), az = dz - lake.dz();
		double limit = lake.radius() + jitter;
		return ax * ax + az * az <= limit * limit;
	}

	/** Deterministic ~30%: does this island grow a tree cluster? Independent of
	 *  {@link #rollLake} (different salt). */
	private static boolean rollForest(long seed) {
		return IslandGrid.noise(seed, 9200, 9200, 9200) < FOREST_CHANCE;
	}

	// Forest placement scans many candidates, each with an inland() call, and the
	// carve runs once per clipped piece, so memoize the slot list per island seed.
	// The cache is simply cleared when it grows large.
	private static final Map<Long, List<TreeSlot>> FOREST_SLOTS_CACHE =
			new ConcurrentHashMap<>();

	/** The clear-filtered tree slots for this island, memoized per seed. */
	private static List<TreeSlot> forestSlots(long seed, int radius, Lake lake) {
		if (FOREST_SLOTS_CACHE.size() > 2048) FOREST_SLOTS_CACHE.clear();
		// Slots are a pure function of the island, so a list lost to clear() is rebuilt
		// identically.
		return FOREST_SLOTS_CACHE.computeIfAbsent(seed, s -> computeForestSlots(s, radius, lake));
	}

	private static List<TreeSlot> computeForestSlots(long seed, int radius, Lake lake) {
		int reach = maxReach(radius);
		// Radius 40 → reach 64 → area 12867 → 183 candidates, clamped to 20..500. Slots failing
		// the clearance checks are dropped, so fewer remain.
		int area = (int) (Math.PI * reach * reach);
		int count = Math.min(FOREST_MAX_TREES, Math.max(20, area / 70));
		List<TreeSlot> out = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			double ang = IslandGrid.noise(seed, i, 7000, 7000) * 2 * Math.PI;
			// sqrt → uniform-by-area spread over the reach disc.
			double d = Math.sqrt(IslandGrid.noise(seed, i, 7001, 7001)) * reach;
			int dx = (int) Math.round(Math.cos(ang) * d);
			int dz = (int) Math.round(Math.sin(ang) * d);
			if (inland(seed, radius, dx, dz) < FOREST_COAST_CLEARANCE) continue;
			if (lake != null) {
				double ldx = dx - lake.dx(), ldz = dz - lake.dz();
				// Five blocks beyond the lake radius keep trunks and their ±2 crowns off the
				// water.
				double keep = lake.radius() + 5;
				if (ldx * ldx + ldz * ldz < keep * keep) continue;
			}
			out.add(new TreeSlot(dx, dz,
					4 + (int) (IslandGrid.noise(seed, i, 7002, 7002) * 3.0),
					IslandGrid.noise(seed, i, 7003, 7003) < 0.5f));
		}
		return out;
	}

	/** Replace the top of a column with a 3-deep water bowl over a sand floor,
	 *  clipped to the board. */
	private static void carveLake(WorldGenLevel level, BoundingBox clip,
								  BlockPos.MutableBlockPos pos, int x, int surfaceY, int z) {
		// Sand at surfaceY−3 and water on the three blocks above, so the water top is level with
		// the surrounding ground block at surfaceY.
		pos.set(x, surfaceY - LAKE_DEPTH, z);
		if (clip.isInside(pos)) level.setBlock(pos, SAND, 2);
		for (int y = surfaceY - LAKE_DEPTH + 1; y <= surfaceY; y++) {
			pos.set(x, y, z);
			if (clip.isInside(pos)) level.setBlock(pos, WATER, 2);
		}
		// Lake columns skip decorate, so this only opens the block above the water.
		pos.set(x, surfaceY + 1, z); // clear the block above the water
		if (clip.isInside(pos)) level.setBlock(pos, AIR, 2);
	}

	/** A small persistent oak/birch: a straight trunk and a rounded leaf crown.
	 *  Leaves are {@code persistent} so nothing decays. */
	private static void placeTree(WorldGenLevel level, BoundingBox clip,
								  BlockPos.MutableBlockPos pos, int x, int baseY, int z, int height, boolean birch) {
		BlockState trunk = (birch ? Blocks.BIRCH_LOG : Blocks.OAK_LOG).defaultBlockState();
		BlockState leaves = (birch ? Blocks.BIRCH_LEAVES : Blocks.OAK_LEAVES).defaultBlockState()
				.setValue(BlockStateProperties.PERSISTENT, true);
		for (int i = 0; i < height; i++) {
			pos.set(x, baseY + i, z);
			if (clip.isInside(pos)) level.setBlock(pos, trunk, 2);
		}
		// One above the last trunk block; the crown layers run top−2 .. top+1.
		int top = baseY + height;
		for (int ly = -2; ly <= 1; ly++) {
			// Radius 1.8 gives a 3×3 layer, 2.2 adds the four 2-block arms, and 1.1 gives a plus.
			double r = ly >= 1 ? 1.1 : (ly == 0 ? 2.2 : 1.8);
			for (int lx = -2; lx <= 2; lx++) {
				for (int lz = -2; lz <= 2; lz++) {
					if (lx == 0 && lz == 0 && ly < 1) continue; // keep the trunk
					if (Math.sqrt((double) lx * lx + (double) lz * lz) > r) continue;
					pos.set(x + lx, top + ly, z + lz);
					// Only air is replaced, so crowns never overwrite ground, water or another
					// tree's log.
					if (clip.isInside(pos) && level.getBlockState(pos).isAir()) {
						level.setBlock(pos, leaves, 2);
					}
				}
			}
		}
	}

	// ---- carve ---------------------------------------------------------------

	/**
	 * Carve the island body, its lake, forest and surface decoration, writing
	 * only inside {@code clip}. Deterministic from {@code (center, radius)}.
	 */
	public static void carve(WorldGenLevel level, BlockPos center, int radius, BoundingBox clip) {
		carve(level, center, radius, clip, false, null);
	}

	/**
	 * {@link #carve}, but with a flat top (no relief), no lake and no forest;
	 * columns inside {@code bareArea} get no surface decoration. A null
	 * {@code bareArea} decorates the whole board.
	 */
	public static void carveFlat(WorldGenLevel level, BlockPos center, int radius, BoundingBox clip,
								 BareArea bareArea) {
		carve(level, center, radius, clip, true, bareArea);
	}

	private static void carve(WorldGenLevel level, BlockPos center, int radius, BoundingBox clip,
							  boolean flatFloor, BareArea bareArea) {
		long seed = seedFor(center, radius);
		int reach = maxReach(radius);
		// Clip ∩ reach square; when they don't meet the method returns without writing.
		int x0 = Math.max(clip.minX(), center.getX() - reach);
		int x1 = Math.min(clip.maxX(), center.getX() + reach);
		int z0 = Math.max(clip.minZ(), center.getZ() - reach);
		int z1 = Math.min(clip.maxZ(), center.getZ() + reach);
		if (x0 > x1 || z0 > z1) return;

		// Per-island features; flat carves skip these.
		Lake lake = flatFloor ? null : rollLake(seed, radius);
		boolean forest = !flatFloor && rollForest(seed);
		// One mutable cursor reused for every block write.
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = x0; x <= x1; x++) {
			for (int z = z0; z <= z1; z++) {
				int dx = x - center.getX(), dz = z - center.getZ();
				double margin = inland(seed, radius, dx, dz);
				// Columns with no land are left untouched.
				if (margin <= 0) continue;
				int surfaceY = center.getY() + (flatFloor ? 0 : relief(seed, dx, dz, margin));
				int keel = keelDepth(seed, dx, dz, margin);
				// Sampled on 4×4-block cells, so soil depth (4..8) changes in steps.
				int soil = SOIL_MIN + (int) (IslandGrid.noise(seed, dx >> 2, dz >> 2, 21) * SOIL_VAR);
				// Keel 100 → 38; keel 50 → 19, raised to 22.
				int deep = Math.max(DEEPSLATE_MIN_DEPTH, (int) (keel * DEEPSLATE_FRACTION));
				// Inclusive, so a column is keel + 1 blocks tall.
				for (int d = 0; d <= keel; d++) {
					int y = surfaceY - d;
					pos.set(x, y, z);
					// continue, not break, so a column that crosses the clip still writes the part
					// inside it.
					if (!clip.isInside(pos)) continue; // outside this piece's clip
					// Flag 2 updates clients without neighbour updates.
					level.setBlock(pos, block(seed, x, y, z, dx, dz, d, keel, soil, deep), 2);
				}
				// Another builder owns this patch — no surface decoration or water here.
				if (bareArea != null && bareArea.contains(x, z)) continue;
				// Lake in the heartland floor: water bowl inside the bank.
				if (inLake(seed, lake, dx, dz)) {
					carveLake(level, clip, pos, x, surfaceY, z);
					continue;
				}
				decorate(level, clip, pos, seed, x, surfaceY, z, dx, dz);
			}
		}

		// Tree cluster: every slot whose crown can reach this piece, planted on
		// the computed surface.
		if (forest) {
			for (TreeSlot t : forestSlots(seed, radius, lake)) {
				int tx = center.getX() + t.dx(), tz = center.getZ() + t.dz();
				// Crowns span ±2 blocks, so a 3-block pad catches every slot whose leaves could
				// land in this piece.
				if (tx + 3 < x0 || tx - 3 > x1 || tz + 3 < z0 || tz - 3 > z1) continue; // crown can't reach this chunk
				double m = inland(seed, radius, t.dx(), t.dz());
				// This must match the column carve's surface, i.e. relief of the same margin. The
				// trunk starts one block above the ground block.
				int sy = surfaceY(seed, center.getY(), t.dx(), t.dz(), m);
				placeTree(level, clip, pos, tx, sy + 1, tz, t.height(), t.birch());
			}
		}
	}

	/**
	 * The keel bottom: a steep plunge that knees into a needle cone. Big swells
	 * and small lumps ride the bottom, tapered toward the rim.
	 */
	private static int keelDepth(long seed, int dx, int dz, double margin) {
		// Margin 20 → 52.2. Margin 80 → 118.8 → past the knee, 95 + 23.8·0.4 ≈ 104.5. The 130 cap
		// needs a margin of about 137.
		double depth = RIM_DROP + KEEL_SLOPE * margin;
		if (depth > KEEL_KNEE) depth = KEEL_KNEE + (depth - KEEL_KNEE) * KEEL_KNEE_SLOPE;
		double lumps = (smoothNoise(seed, dx / 16.0, dz / 16.0, 32) * 2 - 1) * (KEEL_ROUGHNESS)
				+ (smoothNoise(seed, dx / 4.0, dz / 4.0, 33) * 2 - 1) * (KEEL_ROUGHNESS / 3.0);
		// Lumps fade to nothing at the rim and reach full strength 12 blocks inland.
		double blend = Math.min(1.0, margin / 12.0);
		// Clamped to 15..130.
		return (int) Math.round(Math.min(KEEL_CAP, Math.max(15, depth + lumps * blend)));
	}

	/** Low rolling relief over the top face: smooth fbm swells/dips tapered to
	 *  the rim so the coastline stays level. */
	private static int relief(long seed, int dx, int dz, double margin) {
		double freq = 1.0 / RELIEF_WAVELENGTH;
		double f = fbm(seed, dx * freq, dz * freq, 5030, 4); // 0..1
		double swing = (f * 2 - 1) * SURFACE_RELIEF;
		// Full ±8 swing only from margin 24 inward. Margin 6 allows at most ±2.
		double taper = Math.min(1.0, margin / 24.0);
		return (int) Math.round(swing * taper);
	}

	/** The island's top face at offset (dx, dz): centre Y plus the tapered
	 *  relief, so anything planted on the island lands on the swells instead of
	 *  clipping into them. */
	public static int surfaceY(long seed, int centerY, int dx, int dz, double margin) {
		// Matches the non-flat carve only; carveFlat puts the top face at centerY.
		return centerY + relief(seed, dx, dz, margin);
	}

	/** The layered palette by depth from the surface: a mixed band at the keel
	 *  bottom, soil near the top, then stone or deepslate with ore mixed in via
	 *  {@link #ore}. */
	private static BlockState block(long seed, int x, int y, int z, int dx, int dz, int depth, int keel, int soil, int deep) {
		int fromBottom = keel - depth;
		// The bottom three blocks take priority over soil and ore, even in thin rim columns.
		if (fromBottom <= 2) {
			// Keyed by column offset and depth, not world Y.
			float r = IslandGrid.noise(seed, dx, dz, 40 + depth);
			return r < 0.34f ? TUFF : r < 0.66f ? DEEPSLATE : r < 0.79f ? ANDESITE
					: r < 0.91f ? MUD : COBBLED_DEEPSLATE;
		}
		if (depth <= soil) {
			// Whole 8×8-block cells roll together, so lapis forms patches.
			if (depth >= 2 && depth <= 4 && IslandGrid.noise(seed, dx >> 3, dz >> 3, 55) < 0.10f) return LAPIS;
			float r = IslandGrid.noise(seed, dx, dz, 40 + depth);
			return r < 0.55f ? MUD : r < 0.64f ? PACKED_MUD : r < 0.70f ? MOSS
					: r < 0.84f ? DEEPSLATE : r < 0.93f ? TUFF : ANDESITE;
		}
		// Real ore where a seam is allowed to reach this depth, else stone, or a
		// deepslate mix below the deep line.
		boolean isDeep = depth >= deep;
		BlockState ore = ore(seed, x, y, z, depth, isDeep);
		if (ore != null) return ore;
		// Keyed on world position, so the stone mix varies per block.
		float r = IslandGrid.noise(seed, x, y, z);
		if (isDeep) return r < 0.74f ? DEEPSLATE : r < 0.86f ? COBBLED_DEEPSLATE
				: r < 0.95f ? TUFF : CALCITE;
		return r < 0.66f ? STONE : r < 0.78f ? ANDESITE : r < 0.87f ? TUFF
				: r < 0.94f ? DIORITE : GRANITE;
	}

	/**
	 * A deterministic ore fill. A fill roll decides whether this body block may
	 * be a seam at all, then a second, coarser "pocket" roll — sampled on a
	 * 4×2×4 cell so veins cluster like real ore — picks the metal. Each metal is
	 * depth-gated by {@code depth} (blocks down from the surface) and goes to its
	 * deepslate variant once {@code deep}. Pure (no RNG): built on
	 * {@link IslandGrid#noise}.
	 */
	private static BlockState ore(long seed, int x, int y, int z, int depth, boolean deep) {
		if (depth < 4) return null; // keep ore out of the top few blocks
		// About half of body blocks may become ore at all.
		if (IslandGrid.noise(seed ^ ORE_FILL_SALT, x, y, z) > 0.52f) return null;
		// Tight pockets rolled on a coarse cell so matches cluster.
		float p = IslandGrid.noise(seed ^ ORE_POCKET_SALT, x >> 2, y >> 1, z >> 2);
		// Each metal owns a narrow band, gated by depth: coal and copper from the
		// top, rarer metals only deeper down.
		if (p < 0.030f) return deep ? Blocks.DEEPSLATE_COAL_ORE.defaultBlockState()   : Blocks.COAL_ORE.defaultBlockState();
		// The checks run in order and a failed depth gate falls through to later, wider bands. For
		// example, p = 0.080 at depth 18 fails redstone (needs 20) and becomes lapis, while the
		// same p above depth 16 yields nothing.
		if (p < 0.054f) return deep ? Blocks.DEEPSLATE_COPPER_ORE.defaultBlockState() : Blocks.COPPER_ORE.defaultBlockState();
		if (p < 0.074f && depth >= 8)  return deep ? Blocks.DEEPSLATE_IRON_ORE.defaultBlockState()    : Blocks.IRON_ORE.defaultBlockState();
		if (p < 0.086f && depth >= 20) return deep ? Blocks.DEEPSLATE_REDSTONE_ORE.defaultBlockState() : Blocks.REDSTONE_ORE.defaultBlockState();
		if (p < 0.093f && depth >= 16) return deep ? Blocks.DEEPSLATE_LAPIS_ORE.defaultBlockState()   : Blocks.LAPIS_ORE.defaultBlockState();
		if (p < 0.100f && depth >= 28) return deep ? Blocks.DEEPSLATE_GOLD_ORE.defaultBlockState()    : Blocks.GOLD_ORE.defaultBlockState();
		if (p < 0.1024f && depth >= 34) return deep ? Blocks.DEEPSLATE_EMERALD_ORE.defaultBlockState() : Blocks.EMERALD_ORE.defaultBlockState();
		if (p < 0.1048f && depth >= 46) return deep ? Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState() : Blocks.DIAMOND_ORE.defaultBlockState();
		return null;
	}

	/** Surface dressing for the top face: a moss/mud ground block plus ferns,
	 *  grass and flowers. Blocks go on only inside the clip. */
	private static void decorate(WorldGenLevel level, BoundingBox clip,
								 BlockPos.MutableBlockPos pos, long seed, int x, int surfaceY, int z, int dx, int dz) {
		float r = IslandGrid.noise(seed, dx, dz, 60);
		BlockState top = r < 0.68f ? MOSS : r < 0.93f ? MUD : PACKED_MUD;
		pos.set(x, surfaceY, z);
		if (clip.isInside(pos)) level.setBlock(pos, top, 2);

		float deco = IslandGrid.noise(seed, dx, dz, 61);
		// Only about 37% of columns get a plant.
		if (deco >= 0.37f) return;
		BlockState plant, upper = null;
		// Rescaled to 0..1, so the thresholds are shares of planted columns: fern 40%, grass 22%,
		// tall grass 18%, large fern 10%, azalea 6%, torchflower 4%.
		float q = deco / 0.37f;
		if (q < 0.40f) plant = Blocks.FERN.defaultBlockState();
		else if (q < 0.62f) plant = Blocks.SHORT_GRASS.defaultBlockState();
		else if (q < 0.80f) {
			plant = Blocks.TALL_GRASS.defaultBlockState()
					.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
			upper = Blocks.TALL_GRASS.defaultBlockState()
					.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
		} else if (q < 0.90f) {
			plant = Blocks.LARGE_FERN.defaultBlockState()
					.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
			upper = Blocks.LARGE_FERN.defaultBlockState()
					.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
		} else if (q < 0.96f) plant = Blocks.AZALEA.defaultBlockState();
		else plant = Blocks.TORCHFLOWER.defaultBlockState();
		pos.set(x, surfaceY + 1, z);
		if (clip.isInside(pos)) level.setBlock(pos, plant, 2);
		if (upper != null) {
			// Each half is checked against the clip on its own.
			pos.set(x, surfaceY + 2, z);
			if (clip.isInside(pos)) level.setBlock(pos, upper, 2);
		}
	}
}
