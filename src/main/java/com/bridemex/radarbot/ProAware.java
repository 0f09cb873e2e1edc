package com.bridemex.radarbot;

/** Classes implementing this interface can be notified of PRO upgrades */
public interface ProAware {
}
