/*
 * Keeps one shared game: two piles, the chosen move and three flags that callers read and set
 * between rounds. newGame deals and resets everything. Setters let callers record the chosen move,
 * whether it is resolved and whether the device is computing. resolveRound compares the two top
 * cards, moves them to the winner and prepares the next move. Both piles must hold a card before
 * any comparison, and isGameOver tells when one has run out.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

/**
 * Holds the state of one game that every view asks: the two piles, whose turn it is and the move
 * chosen on the top cards. The move is 1 for speed, 2 for range, 3 for weight and 0 for none.
 */

public class TurnManager
{
    // Cards dealt at the start of a game, half to each pile
    private static final int N_CARDS = 20;

    /**
     * Created lazily by getInstance and never replaced, so every caller shares one game.
     */
    private static TurnManager instance;

    // The views keep these two objects, so a new game refills them rather than replacing them
    private final TankCollection playerPile = new TankCollection();
    private final TankCollection computerPile = new TankCollection();

    /**
     * Stays 0 until a value is chosen; any value outside 1 to 3 compares as 0.
     */
    private int move = 0;
    private boolean moveResolved = false;
    private boolean playerTurn = true;
    private boolean computing = false;



    public static TurnManager getInstance()
    {
        if (instance == null)
            instance = new TurnManager();
        return instance;
    }   //  getInstance()



    // Deal a new game: the player has the first turn
    public void newGame()
    {
        TankCollection deck = new TankCollection();
        deck.loadDefaults(N_CARDS);
        deck.shuffle();
        // Fills the existing pile objects in place, so references held elsewhere stay valid.
        deck.splitInto(this.playerPile, this.computerPile);

        this.move = 0;
        this.moveResolved = false;
        this.playerTurn = true;
        this.computing = false;
    }   //  newGame()



    public TankCollection getPlayerPile()
    {
        return this.playerPile;
    }   //  getPlayerPile()



    public TankCollection getComputerPile()
    {
        return this.computerPile;
    }   //  getComputerPile()



    public int getMove()
    {
        return this.move;
    }   //  getMove()



    public void setMove(int move)
    {
        this.move = move;
    }   //  setMove()



    public boolean isMoveResolved()
    {
        return this.moveResolved;
    }   //  isMoveResolved()



    public void setMoveResolved(boolean moveResolved)
    {
        this.moveResolved = moveResolved;
    }   //  setMoveResolved()



    public boolean isPlayerTurn()
    {
        return this.playerTurn;
    }   //  isPlayerTurn()



    public boolean isComputing()
    {
        return this.computing;
    }   //  isComputing()



    public void setComputing(boolean computing)
    {
        this.computing = computing;
    }   //  setComputing()



    // The two top cards compared on the move
    public boolean isPlayerAhead()
    {
        // Both piles must be non-empty. With move 0 both sides give 0, so this returns false and
        // isTied returns true.
        return this.valueOf(this.playerPile.peek()) > this.valueOf(this.computerPile.peek());
    }   //  isPlayerAhead()



    public boolean isTied()
    {
        return this.valueOf(this.playerPile.peek()) == this.valueOf(this.computerPile.peek());
    }   //  isTied()



    private int valueOf(Tank tank)
    {
        switch (this.move)
        {
            case 1: return tank.speed;
            case 2: return tank.range;
            case 3: return tank.weight;
            default: return 0;
        }
    }   //  valueOf()



    // The winner puts both top cards under its pile and has the next turn; a draw puts each card
    // under its own pile and keeps the turn
    public void resolveRound()
    {
        // Decided before popping, because both checks read the top cards.
        boolean playerAhead = this.isPlayerAhead();
        boolean tied = this.isTied();

        Tank playerCard = this.playerPile.pop();
        Tank computerCard = this.computerPile.pop();

        // Cards that leave the top lie face down again
        if (playerCard.isSelected())
            playerCard.toggleSelected();
        if (computerCard.isSelected())
            computerCard.toggleSelected();

        if (tied)
        {
            // Each card goes behind the rest of its own pile, and playerTurn keeps its value.
            this.playerPile.add(playerCard);
            this.computerPile.add(computerCard);
        }
        else if (playerAhead)
        {
            // Example from the tests: piles [a, b] and [c, d] with a ahead become [b, a, c] and
            // [d].
            this.playerPile.add(playerCard);
            this.playerPile.add(computerCard);
            this.playerTurn = true;
        }
        else
        {
            this.computerPile.add(computerCard);
            this.computerPile.add(playerCard);
            this.playerTurn = false;
        }

        this.moveResolved = false;
        // On the device's turn, its move is chosen at once from its new top card. That pile cannot
        // be empty here, because it has just won the cards or kept its own.
        this.move = this.playerTurn ? 0 : this.bestMove(this.computerPile.peek());
    }   //  resolveRound()



    // The device plays the value in which its card ranks highest; a tie goes to the first value
    private int bestMove(Tank tank)
    {
        // Example: ranks 0, 2, 1 give move 2. Equal ranks favour speed first, then range.
        if (tank.speedRank >= tank.rangeRank && tank.speedRank >= tank.weightRank)
            return 1;
        return tank.rangeRank >= tank.weightRank ? 2 : 3;
    }   //  bestMove()



    public boolean isGameOver()
    {
        return this.playerPile.size() == 0 || this.computerPile.size() == 0;
    }   //  isGameOver()

}   // end of class TurnManager
