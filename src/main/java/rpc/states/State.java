package rpc.states;

import org.newdawn.slick.state.BasicGameState;

/**
 * The common superclass of the four game states. Each state declares its own init, enter, leave,
 * render, update and getID; the remaining GameState and input methods come from BasicGameState.
 */
public abstract class State extends BasicGameState
{
}
