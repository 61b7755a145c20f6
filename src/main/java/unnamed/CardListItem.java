/*
 * Holds one row of the card list and orders rows by a numeric sort key. compare handles keys 0 to
 * 5. Keys 0 to 3 compare number, rank, order and the kind ordinal ascending, by subtracting other
 * from this. Keys 4 and 5 compare obtain times from save data and return the sign of the other
 * item's time minus this one, so their sense is reversed.
 */
package unnamed;

import unnamed.CardData.CardRecord;
import unnamed.TriadCard.FrameLevel;
import unnamed.TriadCard.Rarity;

public class CardListItem extends Node2
{
    /**
     * Card id used as the key into the card database and save data; it is read through getKey.
     */
    private int cardId;
    /**
     * rank gets no constructor value and stays 0 until a caller sets it.
     */
    public int number,level,rank,order,count;
    public FrameLevel kind;
    public Rarity lock;
    public boolean owned,visible,flagged;
    public String name;

    /**
     * For rows that carry a lock state; the row starts not owned, visible and unflagged, with
     * order -1 and kind NONE.
     */
    public CardListItem(int cardId,int number,int level,FilePath name2,int count2,Rarity lockState)
    {
        this.cardId=cardId;
        this.number=number;
        this.level=level;
        this.order=-1;
        this.kind=FrameLevel.NONE;
        this.count=count2;
        this.lock=lockState;
        name= name2.getValue();
        this.owned=false;
        this.visible=true;
        this.flagged=false;
    }
    /**
     * Variant where ownership and visibility are given; lock is always NONE.
     */
    public CardListItem(int cardId,int number,int level,FilePath name2,int count2,boolean owned,boolean visible)
    {
        this.cardId=cardId;
        this.number=number;
        this.level=level;
        this.order=-1;
        this.kind=FrameLevel.NONE;
        this.count=count2;
        this.lock=Rarity.NONE;
        this.name= name2.getValue();
        this.owned=owned;
        this.visible=visible;
        this.flagged=false;
    }

    public int getKey()
    {
        return this.cardId;
    }
    /**
     * Any key outside 0 to 5 returns 0. The subtracting keys assume values small enough that the
     * difference fits in an int.
     */
    @Override
    public int compare(Node2 other,int sortkey)
    {
        int num = 0;
        int maxNum1=0;
        int maxNum2=0;
        switch(sortkey)
        {
            case(0):
                maxNum1=this.number;
                maxNum2=((CardListItem)other).number;
                num=maxNum1-maxNum2;
                break;
            case(1):
                maxNum1=this.rank;
                maxNum2=((CardListItem)other).rank;
                num=maxNum1-maxNum2;
                break;
            case(2):
                maxNum1=this.order;
                maxNum2=((CardListItem)other).order;
                num=maxNum1-maxNum2;
                break;
            case(3):
                maxNum1=this.kind.ordinal();
                maxNum2=((CardListItem)other).kind.ordinal();
                num=maxNum1-maxNum2;
                break;
            case(4):
                // Compares the latest obtain time within each card's group of up to three cards.
                CardRecord cardbase1 = TripleTriadScene.cardDatabase.findCard(((CardListItem)other).getKey());
                long sort1=TripleTriadScene.saveData.cardGetDates.getValue(((CardListItem)other).getKey());
                for(int c=1;c<3;c++)
                {
                    CardRecord cardbase1_c = TripleTriadScene.cardDatabase.findCard( ((CardListItem)other).getKey()+c);
                    if(cardbase1_c!=null && cardbase1_c.sortIndex == cardbase1.sortIndex)
                    {
                        if(sort1 < TripleTriadScene.saveData.cardGetDates.getValue(cardbase1_c.id))
                        {
                            sort1 = TripleTriadScene.saveData.cardGetDates.getValue(cardbase1_c.id);
                        }
                    }
                }
                CardRecord cardbase2 = TripleTriadScene.cardDatabase.findCard(this.cardId);
                long sort2=TripleTriadScene.saveData.cardGetDates.getValue(this.cardId);
                for(int c=1;c<3;c++)
                {
                    CardRecord cardbase2_c = TripleTriadScene.cardDatabase.findCard(this.cardId+c);
                    if( cardbase2_c != null && cardbase2_c.sortIndex == cardbase2.sortIndex)
                    {
                        if(sort2 < TripleTriadScene.saveData.cardGetDates.getValue(cardbase2_c.id))
                        {
                            sort2 = TripleTriadScene.saveData.cardGetDates.getValue(cardbase2_c.id);
                        }
                    }
                }
                // Only the sign is kept, so a large long difference is never narrowed to int.
                // Example: the other group's latest time 500 against this group's 300 gives 1.
                long op = sort1-sort2;
                if(op < 0 )
                {
                    num = -1;
                }
                else if(op > 0)
                {
                    num = 1;
                }
                else
                {
                    num = 0;
                }
                break;
            case(5):
                // Unlike key 4, only each card's own obtain time counts here, not its group's.
                op =TripleTriadScene.saveData.cardGetDates.getValue(((CardListItem)other).getKey()) - TripleTriadScene.saveData.cardGetDates.getValue(this.cardId);
                if(op < 0 )
                {
                    num = -1;
                }
                else if(op > 0)
                {
                    num = 1;
                }
                else
                {
                    num = 0;
                }
                break;
        }
        return num;
    }
}
