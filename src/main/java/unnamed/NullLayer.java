/*
 * ProgressStage whose getType always reports 0 and adds nothing else.
 */
package unnamed;

public final class NullLayer extends ProgressStage {

    @Override
    public final int getType() {
        return 0;
    }
}
