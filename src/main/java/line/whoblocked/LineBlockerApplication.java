package line.whoblocked;

import com.elvidor.plantszombies2cheats.PlantsZombies2CheatsApplication;

/**
 * Simple clase utilizada para usar una Application custom
 *
 */
public class LineBlockerApplication extends PlantsZombies2CheatsApplication {}
