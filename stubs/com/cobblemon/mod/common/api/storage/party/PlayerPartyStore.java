// Stand-in for Cobblemon's PlayerPartyStore: only the members this mod calls.
package com.cobblemon.mod.common.api.storage.party;

public class PlayerPartyStore {
}
