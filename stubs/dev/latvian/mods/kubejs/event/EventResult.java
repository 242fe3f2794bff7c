// Stand-in for KubeJS's EventResult: how a post ended (PASS, or ERROR when a handler threw).
package dev.latvian.mods.kubejs.event;

public enum EventResult {
    PASS,
    ERROR
}
