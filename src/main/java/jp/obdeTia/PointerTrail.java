/*
 * One pointer's path; the copy constructor gives a separate list that shares the point objects.
 */
package jp.obdeTia;

import java.util.ArrayList;

public class PointerTrail extends ArrayList<PixelPoint>
{
    PointerTrail()
    {
    }

    PointerTrail(PointerTrail pointertrail)
    {
        super(pointertrail);
    }
}
