package it.ramp.restage;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixins;

/** In a process of its own: its broken mixin targets a class that the game loads at start. */
class MixinFailureTest {

    @Test
    void aMixinThatFailsToApplyStopsTheGame() {
        Mixins.addConfiguration("broken.mixins.json");
        TestGame.fresh();
        Error e = assertThrows(Error.class, TestGame::start);
        assertTrue(e.getMessage().contains("PlayerList"), e.getMessage());
    }
}
