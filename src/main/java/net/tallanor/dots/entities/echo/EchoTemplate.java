/*
 * Holds a stored summon record made of an id, the entity type to create and a health pool that
 * regen refills until it reaches the maximum, when isReadyToSummon turns true.
 */
package net.tallanor.dots.entities.echo;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;

public class EchoTemplate {
    private final UUID id;
    private final EntityType<?> entityType;
    private float currentHealth;
    private float maxHealth;

    public EchoTemplate(UUID id, EntityType<?> entityType, float currentHealth, float maxHealth) {
        this.id = id;
        this.entityType = entityType;
        this.currentHealth = currentHealth;
        this.maxHealth = maxHealth;
    }

    public UUID id() {
        return id;
    }

    public EntityType<?> entityType() {
        return entityType;
    }

    public float getCurrentHealth() {
        return currentHealth;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setCurrentHealth(float currentHealth) {
        // Clamps into 0..maxHealth: with a max of 20, setting 25 stores 20 and -4 stores 0; the
        // constructor and setMaxHealth store their values without this clamp.
        this.currentHealth = Math.max(0, Math.min(currentHealth, this.maxHealth));
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public boolean isReadyToSummon() {
        return this.currentHealth >= this.maxHealth;
    }

    /**
     * Goes through the clamp, so regen(5) from 18 with a max of 20 lands on 20 and makes
     * isReadyToSummon true.
     */
    public void regen(float amount) {
        setCurrentHealth(this.currentHealth + amount);
    }
}
