package net.tallanor.dots.playerdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** Job 3: the player's data components save into a tag and load back unchanged. */
class PlayerDataComponentTest {

    private static <T extends PlayerDataComponent> T roundTrip(PlayerDataComponent saved, T loaded) {
        CompoundTag tag = new CompoundTag();
        saved.save(tag, null);
        loaded.load(tag, null);
        return loaded;
    }

    @Test
    void componentsLoadWhatTheySaved() {
        AttributeComponent attrs = new AttributeComponent();
        attrs.addAttribute(ResourceLocation.fromNamespaceAndPath("dots", "aplasia"));
        attrs.addIronConsumed(3.5f);
        attrs.setDiceKey("luck");
        AttributeComponent attrsBack = roundTrip(attrs, new AttributeComponent());
        assertTrue(attrsBack.hasAttribute(ResourceLocation.fromNamespaceAndPath("dots", "aplasia")));
        assertFalse(attrsBack.hasAttribute(ResourceLocation.fromNamespaceAndPath("dots", "clumsy")));
        assertEquals(3.5f, attrsBack.getIronConsumed());
        assertEquals("luck", attrsBack.getDiceKey());

        CreditsComponent credits = new CreditsComponent();
        credits.add(250);
        assertFalse(credits.spend(300));
        assertEquals(250L, roundTrip(credits, new CreditsComponent()).getBalance());

        DreamRealmComponent dream = new DreamRealmComponent();
        dream.setGatewayPosition(new BlockPos(-12, 70, 300));
        assertEquals(new BlockPos(-12, 70, 300), roundTrip(dream, new DreamRealmComponent()).getGatewayPosition());

        SleepComponent sleep = new SleepComponent();
        sleep.setMaxSleepValue(80);
        sleep.increaseSleepValue(80);
        assertTrue(roundTrip(sleep, new SleepComponent()).isFull());

        ScratchDataComponent scratch = new ScratchDataComponent();
        scratch.getTag().putInt("dots:veiled_step_dark_tick", 7);
        assertEquals(7, roundTrip(scratch, new ScratchDataComponent()).getTag().getInt("dots:veiled_step_dark_tick"));
    }
}
