/*
 * Brackets each server command with ServerCommandContext: the command text is pushed when
 * performCommand starts and popped when it returns, so teleport code running inside the command
 * can tell which command caused it. Xaero teleport commands may be handled here instead of by
 * vanilla.
 */
package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.teleport.ServerCommandContext;
import com.brarilia.flytransitions.teleport.XaeroTeleportCommandCompat;
import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
abstract class FabricCommandsMixin {
    @Inject(method = "performCommand", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$pushCommand(
            ParseResults<CommandSourceStack> parseResults,
            String command,
            CallbackInfo ci
    ) {
        ServerCommandContext.pushCommand(command);
        // When the compat handles the command, vanilla is cancelled; the RETURN hook below does
        // not run after a HEAD cancel, so the pop is done here to keep pushes and pops paired.
        if (XaeroTeleportCommandCompat.tryHandle(parseResults, command)) {
            ServerCommandContext.popCommand();
            ci.cancel();
        }
    }

    @Inject(method = "performCommand", at = @At("RETURN"))
    private void cobblemonFlyTransitions$popCommand(
            ParseResults<CommandSourceStack> parseResults,
            String command,
            CallbackInfo ci
    ) {
        ServerCommandContext.popCommand();
    }
}
