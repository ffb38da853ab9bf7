/* Stand-in for the report bus library's source of game params. */
package com.eltator.reportbus;

import java.util.HashMap;

public interface IGameParam {
    HashMap<String, String> getGameParams();
}
