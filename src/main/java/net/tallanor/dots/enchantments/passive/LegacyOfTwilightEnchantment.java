/*
 * Restores one point of soul essence per activate call while the dream-realm-aware day clock at
 * the user's position is in a dawn or dusk window. canActivate does the server-side check and the
 * time check, and activate repeats it before touching the soul core attachment.
 */
package net.tallanor.dots.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.tallanor.dots.enchantments.AbstractEnchantment;
import net.tallanor.dots.helpers.DreamRealmTimeHelper;
import net.tallanor.dots.helpers.MemoryType;
import net.tallanor.dots.playerdata.PlayerDataAttachments;
import net.tallanor.dots.playerdata.SoulCoreComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LegacyOfTwilightEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Legacy of Twilight]";
    private static final String ID = "legacy_of_twilight";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return "During the twilight hours of dawn and dusk, slowly restores your soul essence.";
    }

    @Override
    public EnchantmentType getType() {
        return TYPE;
    }

    @Override
    public Set<MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryType.CHARM, MemoryType.ARMOR, MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // On the client it always reports inactive, so the essence change happens only on the
        // server.
        if (user.level().isClientSide()) {
            return false;
        }
        net.minecraft.world.level.Level level = user.level();
        // Reducing modulo 24000 folds a multi-day clock onto a single day. For example, a virtual
        // time of 48500 becomes 500.
        long time = DreamRealmTimeHelper.getVirtualDayTime(level, user.blockPosition()) % 24000;
        // Dawn wraps past the end of the day, covering 23000-23999 and 0-1000, and dusk covers
        // 12000-13000, with all bounds inclusive. So 12500 passes while 6000 fails.
        return (time >= 23000 || time <= 1000) || (time >= 12000 && time <= 13000);
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (canActivate(user, stack)) {
            SoulCoreComponent soul = user.getData(PlayerDataAttachments.SOUL_CORE.get());
            soul.replenishSoulEssence(1);
        }
    }
}
