package image;

/** Makes the worker of an environment. */
public interface PathKeyListener {
    PathKeyListener factory = Worker::new;

    Worker create(Environment2 env);
}
