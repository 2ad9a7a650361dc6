package net.tallanor.dots.helpers;

import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import vazkii.patchouli.api.PatchouliAPI;

/**
 * Hands the Patchouli guide book to players on their very first login.
 *
 * <p>The {@code guide_book_given} tag in
 * {@link PlayerDataAttachments#SCRATCH} stops the book from being given again
 * if the inventory copy is lost or destroyed.
 */
public final class GuideBookHelper {

    /** Patchouli book ID. */
    public static final ResourceLocation BOOK_ID =
            ResourceLocation.fromNamespaceAndPath("dots", "nobodys_exploration_report");

    private static final String GUIDE_BOOK_GIVEN_TAG = "guide_book_given";

    private GuideBookHelper() {}

    /** Drop the guide book into the player's inventory if this is their first
     *  join. Safe to call on every login. */
    public static void giveOnFirstJoin(ServerPlayer player) {
        CompoundTag scratch = player.getData(PlayerDataAttachments.SCRATCH.get()).getTag();
        // The flag is set before the book is created, so the book is handed out at most once per
        // scratch tag, even if a later step fails.
        if (scratch.getBoolean(GUIDE_BOOK_GIVEN_TAG)) return;
        scratch.putBoolean(GUIDE_BOOK_GIVEN_TAG, true);

        // Created fresh on each first join.
        ItemStack book = PatchouliAPI.get().getBookStack(BOOK_ID);
        if (!player.getInventory().add(book)) {
            // Inventory full; just drop it at the player's feet.
            player.drop(book, false);
        }
    }
}
